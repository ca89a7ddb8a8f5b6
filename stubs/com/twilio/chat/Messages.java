/*
 * Stand-in for Twilio Programmable Chat's Messages (com.twilio:chat-android): a channel's messages,
 * kept in memory since the chat service is not rebuilt.
 */
package com.twilio.chat;

import java.util.ArrayList;
import java.util.List;

public class Messages {

    private final List<Message> messages = new ArrayList<>();

    /** Adds the message to the channel and reports success to the listener, when one is given. */
    public void sendMessage(Message.Options options, StatusListener listener) {
        messages.add(new Message(options.body));
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
