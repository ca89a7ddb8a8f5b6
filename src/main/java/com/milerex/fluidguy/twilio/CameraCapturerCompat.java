package com.milerex.fluidguy.twilio;

import android.content.Context;

import com.twilio.video.CameraCapturer;
import com.twilio.video.VideoCapturer;

/**
 * The camera a call's video track is captured from, front or back, switched on request.
 */
public class CameraCapturerCompat {

    private final CameraCapturer cameraCapturer;

    public CameraCapturerCompat(Context context, CameraCapturer.CameraSource source) {
        cameraCapturer = new CameraCapturer(context, source);
    }

    public CameraCapturer.CameraSource getCameraSource() {
        return cameraCapturer.getCameraSource();
    }

    public void switchCamera() {
        cameraCapturer.switchCamera();
    }

    public VideoCapturer getVideoCapturer() {
        return cameraCapturer;
    }
}
