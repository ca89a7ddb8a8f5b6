package com.milerex.fluidguy.twiliochatnew.messages;

import org.json.JSONObject;

/**
 * A status line in a chat's message list (no author, no attributes), such as a note that the chat changed.
 */
public class StatusMessage implements ChatMessage {

    private final String text;
    private final String timeStamp;

    public StatusMessage(String text, String timeStamp) {
        this.text = text;
        this.timeStamp = timeStamp;
    }

    @Override
    public String getSid() {
        // No sid, since a status line is not a Twilio message.
        return null;
    }

    @Override
    public String getMessageBody() {
        return text;
    }

    @Override
    public String getAuthor() {
        // Empty rather than null, as the author of a line nobody wrote.
        return "";
    }

    @Override
    public String getTimeStamp() {
        return timeStamp;
    }

    @Override
    public JSONObject getAttributes() {
        return null;
    }
}
