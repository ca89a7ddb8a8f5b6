/*
 * Stand-in for Twilio Video's LocalAudioTrack (com.twilio:video-android): the microphone track,
 * published to the in-process room service; no audio is captured.
 */
package com.twilio.video;

import android.content.Context;

public class LocalAudioTrack {

    private boolean enabled;

    LocalAudioTrack(boolean enabled) {
        this.enabled = enabled;
    }

    public static LocalAudioTrack create(Context context, boolean enabled) {
        return new LocalAudioTrack(enabled);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable(boolean enabled) {
        this.enabled = enabled;
    }

    public void release() {
        enabled = false;
    }
}
