/*
 * Builds a WebView in code, turns JavaScript on and loads the page that the arguments name.
 */
package com.dalneno.videopaper.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A page showing the web page its argument "url" names, links followed inside it.
 */
public class CommonWebViewFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // The fragment must have been given arguments with a "url" entry; without any arguments,
        // getArguments() is null and this line throws.
        webView.loadUrl(getArguments().getString("url"));
        return webView;
    }
}
