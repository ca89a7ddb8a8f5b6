package com.milerex.fluidguy.event;

/**
 * Posted when a call push arrives; extras is the push's message text, for example one saying the
 * call ended.
 */
public class CallEvent {

    private final String extras;

    /**
     * Despite its name, extras is a plain String, not a Bundle.
     */
    public CallEvent(String extras) {
        this.extras = extras;
    }

    public String getExtras() {
        return extras;
    }
}
