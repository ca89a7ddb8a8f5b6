/*
 * Stand-in for Twilio Programmable Chat's ProgressListener (com.twilio:chat-android): the progress
 * of a media transfer.
 */
package com.twilio.chat;

public abstract class ProgressListener {

    public abstract void onStarted();

    public abstract void onProgress(long bytes);

    public abstract void onCompleted(String mediaSid);
}
