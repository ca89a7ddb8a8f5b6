/*
 * Stand-in for Twilio Video's Participant (com.twilio:video-android, whose native WebRTC engine
 * cannot load here): a member of a room of the in-process room service (see Video).
 */
package com.twilio.video;

public interface Participant {

    String getSid();

    String getIdentity();
}
