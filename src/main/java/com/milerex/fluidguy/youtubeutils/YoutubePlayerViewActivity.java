package com.milerex.fluidguy.youtubeutils;

import com.milerex.fluidguy.activity.WebViewUrlactivity;

/**
 * Plays a YouTube video by showing its page (the "url" extra) in a WebView.
 */
public class YoutubePlayerViewActivity extends WebViewUrlactivity {

    @Override
    protected String pageUrl() {
        // Null when the intent carries no "url" extra.
        return getIntent().getStringExtra("url");
    }
}
