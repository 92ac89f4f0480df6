/*
 * Stores the text of the content description element in app.description; SummaryListener writes
 * the same field, so the later element wins.
 */
package com.lanmetra.thechurchapp.handlers.appDetail;

import android.sax.EndTextElementListener;

class DescriptionListener implements EndTextElementListener {
    final AppDetailParser parser;
    final AppDetailHandler handler;

    DescriptionListener(AppDetailParser parser, AppDetailHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        handler.app.description = body;
    }
}
