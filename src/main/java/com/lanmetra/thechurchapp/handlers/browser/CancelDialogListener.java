/*
 * Closes the browser's actions dialog when its Cancel button is pressed.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.content.DialogInterface;

/**
 * The Cancel button of the browser's actions dialog.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {

    final BrowserFragment fragment;

    CancelDialogListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel() dismisses the dialog and also runs any cancel listener set on it.
        dialog.cancel();
    }
}
