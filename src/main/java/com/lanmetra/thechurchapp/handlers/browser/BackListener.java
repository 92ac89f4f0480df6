/*
 * Click handler for the browser bar's back button: it steps the fragment's WebView back one page,
 * then refreshes the back/forward enablement.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.view.View;

class BackListener implements View.OnClickListener {

    final BrowserFragment fragment;

    BackListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.webView.goBack();
        fragment.updateNavButtons();
    }

}
