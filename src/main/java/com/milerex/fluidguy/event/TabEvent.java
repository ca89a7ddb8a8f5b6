/*
 * Carries a success flag and a tab position, and the one-argument form fixes pos at 0.
 */
package com.milerex.fluidguy.event;

public class TabEvent {

    public boolean isSuccess = false;
    public int pos = 0;

    public TabEvent(boolean isSuccess, int pos) {
        this.isSuccess = isSuccess;
        this.pos = pos;
    }public TabEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
        this.pos = 0;
    }
}
