/*
 * Stand-in for Twilio Video's CameraCapturer (com.twilio:video-android): the chosen camera of a
 * LocalVideoTrack; switching flips between front and back, no frames are captured.
 */
package com.twilio.video;

import android.content.Context;

public class CameraCapturer implements VideoCapturer {

    public enum CameraSource {FRONT_CAMERA, BACK_CAMERA}

    private CameraSource cameraSource;

    public CameraCapturer(Context context, CameraSource cameraSource) {
        this.cameraSource = cameraSource;
    }

    public CameraSource getCameraSource() {
        return cameraSource;
    }

    public void switchCamera() {
        cameraSource = cameraSource == CameraSource.FRONT_CAMERA ? CameraSource.BACK_CAMERA : CameraSource.FRONT_CAMERA;
    }
}
