package com.milerex.fluidguy.twiliochatnew.messages;

import com.twilio.chat.Message;

import org.json.JSONObject;

/**
 * A chat message sent by a user, read from its Twilio message; marked when the signed-in user wrote it.
 */
public class UserMessage implements ChatMessage {

    private final Message message;
    /**
     * Starts false and can only be set, never cleared.
     */
    private boolean clientIsAuthor;

    public UserMessage(Message message) {
        this.message = message;
    }

    @Override
    public String getSid() {
        return message.getSid();
    }

    @Override
    public String getMessageBody() {
        return message.getMessageBody();
    }

    @Override
    public String getAuthor() {
        return message.getAuthor();
    }

    @Override
    public String getTimeStamp() {
        // The date Twilio created the message, not when this device received it.
        return message.getDateCreated();
    }

    @Override
    public JSONObject getAttributes() {
        return message.getAttributes();
    }

    /** The message's media, or null for a text message. */
    public Message.Media getMedia() {
        return message.getMedia();
    }

    public boolean isClientTheAuthor() {
        return clientIsAuthor;
    }

    /**
     * The adapter calls this when the message author equals the signed-in identity.
     */
    public void setClientAsTheAuthor() {
        clientIsAuthor = true;
    }
}
