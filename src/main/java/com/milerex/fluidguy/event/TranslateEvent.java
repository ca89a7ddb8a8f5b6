package com.milerex.fluidguy.event;

/**
 * Asks the chat screen to translate a received message's text into the chat language.
 */
public class TranslateEvent {

    public final String text;

    /**
     * Holds the received text as it arrived, before any translation.
     */
    public TranslateEvent(String text) {
        this.text = text;
    }
}
