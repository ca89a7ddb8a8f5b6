/*
 * Stand-in for Twilio Video's LocalParticipant (com.twilio:video-android): this device in a room
 * of the in-process room service, with the tracks it publishes.
 */
package com.twilio.video;

import java.util.ArrayList;
import java.util.List;

public class LocalParticipant implements Participant {

    private final String sid;
    private final String identity;
    final List<Object> tracks = new ArrayList<>();

    LocalParticipant(String sid, String identity) {
        this.sid = sid;
        this.identity = identity;
    }

    @Override
    public String getSid() {
        return sid;
    }

    @Override
    public String getIdentity() {
        return identity;
    }

    /** How another member of the room sees this participant: one subscribed track per published one. */
    RemoteParticipant asRemote() {
        RemoteParticipant remote = new RemoteParticipant(sid, identity);
        for (Object track : tracks) {
            if (track instanceof LocalAudioTrack) {
                remote.audio.add(new RemoteAudioTrackPublication(new RemoteAudioTrack(((LocalAudioTrack) track).isEnabled())));
            } else if (track instanceof LocalVideoTrack) {
                remote.video.add(new RemoteVideoTrackPublication(new RemoteVideoTrack(((LocalVideoTrack) track).isEnabled())));
            } else if (track instanceof LocalDataTrack) {
                remote.data.add(new RemoteDataTrackPublication(new RemoteDataTrack((LocalDataTrack) track)));
            }
        }
        return remote;
    }
}
