/*
 * Browser handler fixed to the Internal style and InternalBrowser type. Its content URI is the
 * feed URI, so BrowserFragment loads the feed address.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.net.Uri;

import com.lanmetra.thechurchapp.handlers.common.HandlerType;

public class InternalBrowserHandler extends BrowserHandler {
    private static final String TAG = "InternalBrowserHandler";

    public InternalBrowserHandler() {
        super();
        this.type = HandlerType.InternalBrowser;
        this.style = BrowserHandler.Style.Internal;
    }

    @Override
    public Uri getContentUri() {
        return this.getFeedUri();
    }
}
