/*
 * Stand-in for Twilio Programmable Chat's Channel (com.twilio:chat-android), which the registry
 * does not serve. The chat service is not rebuilt; members come with the screens that call them.
 */
package com.twilio.chat;

public class Channel {

    private final Messages messages = new Messages();

    public Messages getMessages() {
        return messages;
    }
}
