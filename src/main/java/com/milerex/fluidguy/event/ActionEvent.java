/*
 * Event wrapping a Bundle of arguments, returned as given by getArgs.
 */
package com.milerex.fluidguy.event;

import android.os.Bundle;

public class ActionEvent {

    Bundle args;

    public ActionEvent(Bundle args) {
        this.args = args;
    }

    public Bundle getArgs() {
        return args;
    }
}
