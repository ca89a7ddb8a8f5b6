/*
 * Stand-in for Twilio Programmable Chat's NotificationPayload (com.twilio:chat-android), which the
 * registry does not serve: reads a chat push's data keys (twi_message_type, twi_body, twi_sound,
 * channel_id) as the SDK names them.
 */
package com.twilio.chat;

import java.util.Map;

public class NotificationPayload {

    public enum Type {
        UNKNOWN, NEW_MESSAGE, ADDED_TO_CHANNEL, INVITED_TO_CHANNEL, REMOVED_FROM_CHANNEL
    }

    private final Map<String, String> data;

    public NotificationPayload(Map<String, String> data) {
        this.data = data;
    }

    public Type getType() {
        String type = data.get("twi_message_type");
        if ("twilio.channel.new_message".equals(type)) return Type.NEW_MESSAGE;
        if ("twilio.channel.added_to_channel".equals(type)) return Type.ADDED_TO_CHANNEL;
        if ("twilio.channel.invited_user".equals(type)) return Type.INVITED_TO_CHANNEL;
        if ("twilio.channel.removed_from_channel".equals(type)) return Type.REMOVED_FROM_CHANNEL;
        return Type.UNKNOWN;
    }

    public String getBody() {
        return data.get("twi_body");
    }

    public String getChannelSid() {
        return data.get("channel_id");
    }

    public String getSound() {
        return data.get("twi_sound");
    }
}
