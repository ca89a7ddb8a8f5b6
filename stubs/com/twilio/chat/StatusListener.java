/*
 * Stand-in for Twilio Programmable Chat's StatusListener (com.twilio:chat-android): the outcome of a
 * chat call that returns no value; errors are ignored unless onError is overridden.
 */
package com.twilio.chat;

public abstract class StatusListener {

    public abstract void onSuccess();

    public void onError(ErrorInfo errorInfo) {
    }
}
