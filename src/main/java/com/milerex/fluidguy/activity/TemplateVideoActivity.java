package com.milerex.fluidguy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.milerex.fluidguy.videoutils.ExoVideoPlayBackFragment;
import com.milerex.fluidguy.videoutils.VideoPlaybackFragment;
import com.milerex.fluidguy.videoutils.VideoPlaybackTemplateFragment;

/**
 * A template question's video: plays the given video ("video_url" or "preview_url"), or, for a
 * template id, shows the template video step where its caption is typed into templatevideocaption.
 */
public class TemplateVideoActivity extends AppCompatActivity {

    public String templatevideocaption;

    public static void start(Activity activity, String templateId, String videoUrl) {
        activity.startActivity(new Intent(activity, TemplateVideoActivity.class)
                .putExtra("templateId", templateId).putExtra(VideoActivity.VIDEO_URL, videoUrl));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        String video = getIntent().getStringExtra(VideoActivity.VIDEO_URL);
        if (video == null) video = getIntent().getStringExtra("preview_url");
        Bundle args = new Bundle();
        Fragment fragment;
        if (video != null) {
            args.putString(VideoPlaybackFragment.FileNameArg, video);
            ExoVideoPlayBackFragment player = new ExoVideoPlayBackFragment();
            player.hideBackButton();
            player.dontCloseOnStopped();
            fragment = player;
        } else {
            args.putString("questionid", getIntent().getStringExtra("templateId"));
            fragment = new VideoPlaybackTemplateFragment();
        }
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    public void showKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
