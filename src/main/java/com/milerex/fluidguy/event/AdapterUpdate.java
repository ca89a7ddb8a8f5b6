package com.milerex.fluidguy.event;

import android.os.Bundle;

/**
 * A change asked for from a list row (insert, edit or delete at a position), posted on the bus;
 * the extras carry the action under KEY_ACTION.
 */
public class AdapterUpdate {

    public static final String KEY_ACTION = "action";
    /**
     * Action codes start at 1, so the Bundle default of 0 for a missing KEY_ACTION matches none of
     * them.
     */
    public static final int ACTION_INSERT = 1;
    public static final int ACTION_EDIT = 2;
    public static final int ACTION_DELETE = 3;

    private final int position;
    private final Bundle extras;

    public AdapterUpdate(int position, Bundle extras) {
        this.position = position;
        this.extras = extras;
    }

    public int getPosition() {
        return position;
    }

    public Bundle getExtras() {
        return extras;
    }
}
