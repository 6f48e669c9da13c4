/*
 * Builds a WebView in code and loads the URL extra once in onCreate; a missing URL leaves the page
 * blank.
 */
package com.dalneno.videopaper.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page in the app: the "common_title" extra is its title, "webviewstrkey" its URL.
 */
public class CommonWebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        setTitle(getIntent().getStringExtra("common_title"));
        String url = getIntent().getStringExtra("webviewstrkey");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
