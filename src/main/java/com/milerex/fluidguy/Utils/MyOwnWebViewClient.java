/*
 * Loads each URL the WebView asks to navigate to in that same WebView, returning true to mark it
 * handled.
 */
package com.milerex.fluidguy.Utils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyOwnWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
