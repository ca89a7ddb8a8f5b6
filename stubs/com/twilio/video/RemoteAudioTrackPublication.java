/*
 * Stand-in for Twilio Video's RemoteAudioTrackPublication (com.twilio:video-android): a audio
 * track another participant published in a room of the in-process room service.
 */
package com.twilio.video;

public class RemoteAudioTrackPublication {

    private final RemoteAudioTrack track;

    RemoteAudioTrackPublication(RemoteAudioTrack track) {
        this.track = track;
    }

    public RemoteAudioTrack getRemoteAudioTrack() {
        return track;
    }
}
