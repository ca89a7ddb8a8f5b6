/*
 * Stand-in for Twilio Video's Participant (com.twilio:video-android): Twilio Video rooms are not
 * rebuilt, so the room types are plain stand-ins that let the code run.
 */
package com.twilio.video;

public interface Participant {

    String getSid();
}
