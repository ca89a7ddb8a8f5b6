package com.calroto.sdk.messaging;

import android.net.Uri;

import com.calroto.sdk.listeners.LayerTypingIndicatorListener;

/**
 * A conversation of the bundled messaging SDK, as the customer, rep and user models hold it.
 */
public abstract class Conversation {

    /**
     * The conversation properties that queries and change events name.
     */
    public enum Property {
        /**
         * This is the one property that queries can name here. Predicate takes it as an Enum.
         */
        PARTICIPANTS
    }

    /**
     * The conversation's identifier, a layer:///conversations/... URI.
     */
    public abstract Uri getId();

    public abstract Message getLastMessage();

    public abstract boolean isDeleted();

    /** Sends the message to the conversation's participants. */
    public abstract void send(Message message);

    /** Tells the participants that the user started or finished typing. */
    public abstract void send(LayerTypingIndicatorListener.TypingIndicator typingIndicator);
}
