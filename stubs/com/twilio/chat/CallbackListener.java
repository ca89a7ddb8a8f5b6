/*
 * Stand-in for Twilio Programmable Chat's CallbackListener (com.twilio:chat-android): the result of
 * an asynchronous chat call; errors are ignored unless onError is overridden.
 */
package com.twilio.chat;

public abstract class CallbackListener<T> {

    public abstract void onSuccess(T result);

    public void onError(ErrorInfo errorInfo) {
    }
}
