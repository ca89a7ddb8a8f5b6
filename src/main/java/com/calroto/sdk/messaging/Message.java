package com.calroto.sdk.messaging;

import java.util.Date;
import java.util.List;

/**
 * A message of the bundled messaging SDK, as the app's events carry it.
 */
public abstract class Message {

    /**
     * When the message was sent, or null while it is not sent yet.
     */
    public abstract Date getSentAt();

    /**
     * Each part carries its own MIME type and content.
     */
    public abstract List<MessagePart> getMessageParts();

    /** How the message is sent. */
    public abstract MessageOptions getOptions();
}
