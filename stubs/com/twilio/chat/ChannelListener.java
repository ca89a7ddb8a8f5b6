/*
 * Stand-in for Twilio Programmable Chat's ChannelListener (com.twilio:chat-android): hears of the
 * messages added to a channel.
 */
package com.twilio.chat;

public interface ChannelListener {

    void onMessageAdded(Message message);
}
