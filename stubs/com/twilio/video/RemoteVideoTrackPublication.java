/*
 * Stand-in for Twilio Video's RemoteVideoTrackPublication (com.twilio:video-android): a video
 * track another participant published in a room of the in-process room service.
 */
package com.twilio.video;

public class RemoteVideoTrackPublication {

    private final RemoteVideoTrack track;

    RemoteVideoTrackPublication(RemoteVideoTrack track) {
        this.track = track;
    }

    public RemoteVideoTrack getRemoteVideoTrack() {
        return track;
    }
}
