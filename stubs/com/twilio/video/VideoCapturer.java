/*
 * Stand-in for Twilio Video's VideoCapturer (com.twilio:video-android): a source of frames for a
 * LocalVideoTrack; here no frames are captured.
 */
package com.twilio.video;

/**
 * Empty here; Twilio's VideoCapturer declares capture methods that a capturer must implement.
 */
public interface VideoCapturer {
}
