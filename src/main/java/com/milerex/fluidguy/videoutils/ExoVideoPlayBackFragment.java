/*
 * Builds its view in code: a black, clickable FrameLayout holding a full-size VideoView and a back
 * button at the top left that pops the fragment, left out if hideBackButton was called. The source
 * is the argument under VideoPlaybackFragment.FileNameArg, parsed as a URI; without that argument
 * the screen stays black. Playback starts once the player is prepared. When the video ends, the
 * fragment pops itself off its parent's back stack if closeOnStopped is still true.
 */
package com.milerex.fluidguy.videoutils;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.milerex.fluidguy.R;

/**
 * Plays the video named by the "arg_filename" argument (a path or URL) full size; when it ends the
 * screen closes, unless dontCloseOnStopped was called.
 */
public class ExoVideoPlayBackFragment extends Fragment {

    /**
     * Both flags are read only in onCreateView, so their setters take effect only when called
     * before the view is created.
     */
    private boolean closeOnStopped = true;
    private boolean showBack = true;

    public void dontCloseOnStopped() {
        closeOnStopped = false;
    }

    public void hideBackButton() {
        showBack = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        // Being clickable, the root takes touches so they do not reach the views beneath this
        // screen.
        root.setClickable(true);
        VideoView videoView = new VideoView(inflater.getContext());
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so the video fills the frame and the button
        // keeps its own size.
        root.addView(videoView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        if (showBack) {
            Button back = new Button(inflater.getContext());
            back.setText(R.string.back);
            back.setOnClickListener(v -> getParentFragmentManager().popBackStack());
            root.addView(back, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.START));
        }
        String file = getArguments() != null ? getArguments().getString(VideoPlaybackFragment.FileNameArg) : null;
        if (file != null) {
            MediaController controller = new MediaController(inflater.getContext());
            controller.setAnchorView(videoView);
            videoView.setMediaController(controller);
            videoView.setVideoURI(Uri.parse(file));
            videoView.setOnPreparedListener(player -> videoView.start());
            videoView.setOnCompletionListener(player -> {
                // isAdded skips the pop when the fragment has already left its manager before
                // playback ends.
                if (closeOnStopped && isAdded()) getParentFragmentManager().popBackStack();
            });
        }
        return root;
    }
}
