/*
 * Stores the text of the content appkey element as app.appKey, which AppDetailFragment.openApp
 * passes on when the app is launched.
 */
package com.lanmetra.thechurchapp.handlers.appDetail;

import android.sax.EndTextElementListener;

class AppKeyListener implements EndTextElementListener {
    final AppDetailParser parser;
    final AppDetailHandler handler;

    AppKeyListener(AppDetailParser parser, AppDetailHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        handler.app.appKey = body;
    }
}
