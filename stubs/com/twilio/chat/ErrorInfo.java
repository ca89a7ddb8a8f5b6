/*
 * Stand-in for Twilio Programmable Chat's ErrorInfo (com.twilio:chat-android): why a chat call
 * failed.
 */
package com.twilio.chat;

public class ErrorInfo {

    private final String message;

    public ErrorInfo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
