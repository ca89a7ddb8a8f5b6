/*
 * Stand-in for Twilio Programmable Chat's Message (com.twilio:chat-android): a text message and the
 * options it is sent with.
 */
package com.twilio.chat;

public class Message {

    private final String body;

    Message(String body) {
        this.body = body;
    }

    public static Options options() {
        return new Options();
    }

    public static class Options {
        String body;

        public Options withBody(String body) {
            this.body = body;
            return this;
        }
    }
}
