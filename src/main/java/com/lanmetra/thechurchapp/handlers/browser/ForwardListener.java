/*
 * Click handler for the browser bar's forward button: it advances the fragment's WebView one page,
 * then refreshes back/forward enablement.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.view.View;

class ForwardListener implements View.OnClickListener {
    final BrowserFragment fragment;

    ForwardListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.webView.goForward();
        fragment.updateNavButtons();

    }
}
