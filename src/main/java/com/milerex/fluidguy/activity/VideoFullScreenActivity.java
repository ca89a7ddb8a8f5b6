package com.milerex.fluidguy.activity;

/**
 * Plays the local video file named by the "VIDEO_FILE" extra full screen.
 */
public class VideoFullScreenActivity extends VideoActivity {

    @Override
    protected String videoUrl() {
        return getIntent().getStringExtra("VIDEO_FILE");
    }
}
