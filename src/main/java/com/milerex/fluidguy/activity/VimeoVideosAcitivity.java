package com.milerex.fluidguy.activity;

/**
 * Plays a Vimeo video by showing its page (the "url" extra) in a WebView.
 */
public class VimeoVideosAcitivity extends WebViewUrlactivity {

    @Override
    protected String pageUrl() {
        return getIntent().getStringExtra("url");
    }
}
