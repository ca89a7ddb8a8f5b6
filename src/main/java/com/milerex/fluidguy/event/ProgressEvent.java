package com.milerex.fluidguy.event;

/**
 * Asks the screen on top to show (with an optional message) or hide its progress indicator.
 */
public class ProgressEvent {

    public final boolean show;
    public final String message;

    /**
     * Leaves message null, so subscribers must handle an event with no text.
     */
    public ProgressEvent(boolean show) {
        this(show, null);
    }

    public ProgressEvent(boolean show, String message) {
        this.show = show;
        this.message = message;
    }
}
