/*
 * Stand-in for Twilio Video's RemoteAudioTrack (com.twilio:video-android): another participant's
 * audio track as subscribed through the in-process room service; nothing is played or rendered.
 */
package com.twilio.video;

public class RemoteAudioTrack {

    private final boolean enabled;

    RemoteAudioTrack(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
