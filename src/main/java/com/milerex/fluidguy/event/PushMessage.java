package com.milerex.fluidguy.event;

import android.os.Bundle;

/**
 * Posted on the bus when a chat push arrives while the app runs: its title and text, and the
 * payload naming the channel ("channelId").
 */
public class PushMessage {

    /**
     * Both fields start null and change only through their setters, each set separately.
     */
    private String message;
    private Bundle payload;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPayload(Bundle payload) {
        this.payload = payload;
    }
}
