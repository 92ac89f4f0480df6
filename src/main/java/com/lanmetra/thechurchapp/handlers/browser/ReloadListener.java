/*
 * Click handler for the refresh button: it reloads the WebView's current page and leaves
 * back/forward enablement unchanged.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.view.View;

class ReloadListener implements View.OnClickListener {

    final BrowserFragment fragment;

    ReloadListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.webView.reload();
    }
}
