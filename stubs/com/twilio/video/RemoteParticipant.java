/*
 * Stand-in for Twilio Video's RemoteParticipant (com.twilio:video-android): another member of a
 * room. Twilio Video rooms are not rebuilt.
 */
package com.twilio.video;

public class RemoteParticipant implements Participant {

    private final String sid;

    RemoteParticipant(String sid) {
        this.sid = sid;
    }

    @Override
    public String getSid() {
        return sid;
    }
}
