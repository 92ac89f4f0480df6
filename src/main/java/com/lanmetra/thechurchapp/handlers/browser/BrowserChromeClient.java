package com.lanmetra.thechurchapp.handlers.browser;

import android.webkit.WebChromeClient;

/**
 * The browser's chrome client; with one set, the WebView shows the page's JavaScript dialogs.
 */
class BrowserChromeClient extends WebChromeClient {

    final BrowserFragment fragment;

    BrowserChromeClient(BrowserFragment fragment) {
        this.fragment = fragment;
    }
}
