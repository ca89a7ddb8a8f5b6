package com.milerex.fluidguy.Exo;

import com.milerex.fluidguy.activity.VideoActivity;
import com.milerex.fluidguy.application.SnapSupportApp;

/**
 * Plays the app playlist's video at "EXTRA_INDEX" (see PlaylistManager) full screen.
 */
public class FullScreenVideoPlayerActivity extends VideoActivity {

    @Override
    protected String videoUrl() {
        // With no extra the index is 0; an index outside the playlist gives null.
        return SnapSupportApp.getPlaylistManager().getItem(getIntent().getIntExtra("EXTRA_INDEX", 0));
    }
}
