/*
 * Holds a done flag fixed at construction and an optional action string, which stays null until
 * setAction is called.
 */
package com.milerex.fluidguy.event;

public class NetworkStatus {

    private final boolean done;
    private String action = null;

    public NetworkStatus(boolean done) {
        this.done = done;
    }

    public boolean isDone() {
        return done;
    }


    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
