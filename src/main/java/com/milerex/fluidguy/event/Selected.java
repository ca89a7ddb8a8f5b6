/*
 * Immutable carrier of one selection flag that is set once in the constructor and only read
 * afterwards.
 */
package com.milerex.fluidguy.event;

public class Selected {


    private boolean isSelected = false;

    public Selected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
