/*
 * Stand-in for Twilio Video's RemoteDataTrackPublication (com.twilio:video-android): a data track
 * another participant published in a room of the in-process room service.
 */
package com.twilio.video;

public class RemoteDataTrackPublication {

    private final RemoteDataTrack track;

    RemoteDataTrackPublication(RemoteDataTrack track) {
        this.track = track;
    }

    public RemoteDataTrack getRemoteDataTrack() {
        return track;
    }
}
