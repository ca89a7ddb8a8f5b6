/*
 * Stand-in for Twilio Video's Room (com.twilio:video-android): the local participant and the
 * remote ones. Twilio Video rooms are not rebuilt; rooms are made inside this package.
 */
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

public class Room {

    private final LocalParticipant localParticipant;
    private final List<RemoteParticipant> remoteParticipants = new ArrayList<>();

    Room(LocalParticipant localParticipant) {
        this.localParticipant = localParticipant;
    }

    public LocalParticipant getLocalParticipant() {
        return localParticipant;
    }

    public List<RemoteParticipant> getRemoteParticipants() {
        return remoteParticipants;
    }
}
