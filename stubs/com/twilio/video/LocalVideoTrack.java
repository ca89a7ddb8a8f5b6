/*
 * Stand-in for Twilio Video's LocalVideoTrack (com.twilio:video-android): the camera track,
 * published to the in-process room service; nothing is captured or rendered.
 */
package com.twilio.video;

import android.content.Context;

public class LocalVideoTrack {

    private boolean enabled;

    LocalVideoTrack(boolean enabled) {
        this.enabled = enabled;
    }

    public static LocalVideoTrack create(Context context, boolean enabled, VideoCapturer capturer) {
        return new LocalVideoTrack(enabled);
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
