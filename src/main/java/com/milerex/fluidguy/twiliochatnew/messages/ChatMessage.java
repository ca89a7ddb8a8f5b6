package com.milerex.fluidguy.twiliochatnew.messages;

import org.json.JSONObject;

/**
 * One row of a chat's message list: a user's message or a status line.
 */
public interface ChatMessage {

    /**
     * Null for a status line, which has no Twilio message behind it.
     */
    String getSid();

    String getMessageBody();

    String getAuthor();

    /** When the message was sent, as an ISO 8601 date-time. */
    String getTimeStamp();

    JSONObject getAttributes();
}
