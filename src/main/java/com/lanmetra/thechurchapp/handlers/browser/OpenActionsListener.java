/*
 * Click handler for the browser bar's actions button: it opens the fragment's actions dialog.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.view.View;

class OpenActionsListener implements View.OnClickListener {
    final BrowserFragment fragment;

    OpenActionsListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        fragment.showActionsDialog();
    }
}
