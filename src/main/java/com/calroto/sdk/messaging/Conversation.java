package com.calroto.sdk.messaging;

import android.net.Uri;

/**
 * A conversation of the bundled messaging SDK, as the customer, rep and user models hold it.
 */
public abstract class Conversation {

    /**
     * The conversation properties that queries and change events name.
     */
    public enum Property {
        PARTICIPANTS
    }

    /**
     * The conversation's identifier, a layer:///conversations/... URI.
     */
    public abstract Uri getId();

    public abstract Message getLastMessage();

    public abstract boolean isDeleted();
}
