/*
 * Stand-in for Twilio Video's RemoteVideoTrack (com.twilio:video-android): another participant's
 * video track as subscribed through the in-process room service; nothing is played or rendered.
 */
package com.twilio.video;

public class RemoteVideoTrack {

    private final boolean enabled;

    RemoteVideoTrack(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
