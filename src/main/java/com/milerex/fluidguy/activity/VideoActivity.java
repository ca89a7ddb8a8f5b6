/*
 * Sets up a player screen for one video: the title and back button are bound first, then
 * videoUrl() supplies the address. videoUrl() is a hook that VideoFullScreenActivity overrides to
 * read a different extra. A missing or blank address closes the screen with a retry toast;
 * otherwise the video view gets playback controls and starts once the player is prepared.
 */
package com.milerex.fluidguy.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.milerex.fluidguy.R;

/**
 * Plays one video, the address in the "video_url" extra, with the framework's video view and
 * its playback controls; "title" names it.
 */
public class VideoActivity extends AppCompatActivity {

    public static final String VIDEO_URL = "video_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ((TextView) findViewById(R.id.title_txv)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back_imv).setOnClickListener(v -> finish());
        String url = videoUrl();
        // An address of only spaces counts as missing, and the return keeps the player setup from
        // running on a finishing screen.
        if (url == null || url.trim().isEmpty()) {
            Toast.makeText(this, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        VideoView videoView = findViewById(R.id.video_view);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(Uri.parse(url));
        videoView.setOnPreparedListener(player -> videoView.start());
    }

    /** The address of the video to play. */
    protected String videoUrl() {
        return getIntent().getStringExtra(VIDEO_URL);
    }
}
