package com.lanmetra.thechurchapp.handlers.browser;

import android.content.DialogInterface;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.AppUtil;

/**
 * The items of the browser's actions dialog: 0 opens the page in the external browser, 1 mails
 * the page's link.
 */
class ActionsDialogListener implements DialogInterface.OnClickListener {

    final BrowserFragment fragment;

    ActionsDialogListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Read when the item is clicked, so the link is the page shown now, not the first one
        // loaded.
        String url = fragment.webView.getUrl();
        // Any other item index does nothing.
        switch (which) {
            case 0:
                NavigationHandler.navigate("externalBrowser", url, fragment.getActivity());
                break;
            case 1:
                AppUtil.sendEmail(fragment.getActivity(), fragment.webView.getTitle(), url);
                break;
        }
    }
}
