/*
 * Stand-in for Twilio Video's LocalParticipant (com.twilio:video-android): this device in a room.
 * Twilio Video rooms are not rebuilt.
 */
package com.twilio.video;

public class LocalParticipant implements Participant {

    private final String sid;

    LocalParticipant(String sid) {
        this.sid = sid;
    }

    @Override
    public String getSid() {
        return sid;
    }
}
