/*
 * Shows one web page inside the app: after the title and back button, pageUrl() supplies the
 * address, a hook that VimeoVideosAcitivity overrides to read the "url" extra. JavaScript is
 * enabled and the page loads in place.
 */
package com.milerex.fluidguy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.milerex.fluidguy.R;

/**
 * Shows the web page named by the "webviewurl" extra in a WebView; "title" names it.
 */
public class WebViewUrlactivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        ((TextView) findViewById(R.id.title_txv)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.back_imv).setOnClickListener(v -> finish());
        String url = pageUrl();
        // TextUtils.isEmpty only catches null and "", so an address of spaces still goes on to
        // loadUrl.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.please_try_again, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    /** The address of the page to show. */
    protected String pageUrl() {
        return getIntent().getStringExtra("webviewurl");
    }
}
