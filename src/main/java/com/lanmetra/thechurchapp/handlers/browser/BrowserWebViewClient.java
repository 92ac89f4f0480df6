package com.lanmetra.thechurchapp.handlers.browser;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sends the page events of the browser's WebView to the fragment: links go through its link
 * routing, a finished page updates the fragment, and a load error shows a toast.
 */
class BrowserWebViewClient extends WebViewClient {

    final BrowserFragment owner;
    final BrowserFragment fragment;

    BrowserWebViewClient(BrowserFragment owner, BrowserFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.onPageFinished2(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        fragment.showLoadError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // True when the fragment opened the link elsewhere, or for any other lanmetra:// link,
        // which the WebView cannot load.
        return fragment.shouldOverrideUrl(view, url);
    }
}
