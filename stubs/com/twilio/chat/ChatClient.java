/*
 * Stand-in for Twilio Programmable Chat's ChatClient (com.twilio:chat-android), which the registry
 * does not serve. The chat service is not rebuilt; members come with the screens that call them.
 */
package com.twilio.chat;

public class ChatClient {

    private final Channels channels = new Channels();

    public Channels getChannels() {
        return channels;
    }

    /** The channels and their messages are kept in this client, so a push brings nothing to fetch. */
    public void handleNotification(NotificationPayload payload) {
    }
}
