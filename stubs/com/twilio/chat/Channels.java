/*
 * Stand-in for Twilio Programmable Chat's Channels (com.twilio:chat-android): the client's
 * channels, kept in memory by their SID, since the chat service is not rebuilt.
 */
package com.twilio.chat;

import java.util.HashMap;
import java.util.Map;

public class Channels {

    private final Map<String, Channel> channels = new HashMap<>();

    /** Answers with the channel of that SID, or an error when the client holds none by it. */
    public void getChannel(String channelSidOrUniqueName, CallbackListener<Channel> listener) {
        Channel channel = channels.get(channelSidOrUniqueName);
        if (channel != null) {
            listener.onSuccess(channel);
        } else {
            listener.onError(new ErrorInfo("Channel not found: " + channelSidOrUniqueName));
        }
    }
}
