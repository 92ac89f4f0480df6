/*
 * Browser handler fixed to the External style and ExternalBrowser type. Its content URI is the
 * feed URI, so the ACTION_VIEW intent opens the feed address.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.net.Uri;

import com.lanmetra.thechurchapp.handlers.common.HandlerType;

public class ExternalBrowserHandler extends BrowserHandler {
    private static final String TAG = "ExternalBrowserHandler";

    public ExternalBrowserHandler() {
        super();
        this.type = HandlerType.ExternalBrowser;
        this.style = BrowserHandler.Style.External;
    }

    @Override
    public Uri getContentUri() {
        return this.getFeedUri();
    }
}
