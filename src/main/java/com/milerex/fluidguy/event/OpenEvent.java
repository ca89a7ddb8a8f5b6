/*
 * Immutable event pairing an open flag with an extras Bundle, both fixed at construction and read
 * through getters.
 */
package com.milerex.fluidguy.event;

import android.os.Bundle;

public class OpenEvent {

    private final boolean open;
    private final Bundle extras;

    public OpenEvent(boolean open, Bundle extras) {
        this.open = open;
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }

    public boolean isOpen() {
        return open;
    }
}
