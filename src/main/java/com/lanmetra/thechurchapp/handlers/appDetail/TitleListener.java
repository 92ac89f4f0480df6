/*
 * Stores the text of the content title element in app.title, which AppDetailFragment.setupTitle
 * shows in the title view.
 */
package com.lanmetra.thechurchapp.handlers.appDetail;

import android.sax.EndTextElementListener;

class TitleListener implements EndTextElementListener {
    final AppDetailParser parser;
    final AppDetailHandler handler;

    TitleListener(AppDetailParser parser, AppDetailHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        handler.app.title = body;
    }
}
