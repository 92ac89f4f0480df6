/*
 * Stores the text of the content summary element in app.description, the same field
 * DescriptionListener writes, so the later element wins.
 */
package com.lanmetra.thechurchapp.handlers.appDetail;

import android.sax.EndTextElementListener;

class SummaryListener implements EndTextElementListener {
    final AppDetailParser parser;
    final AppDetailHandler handler;

    SummaryListener(AppDetailParser parser, AppDetailHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        handler.app.description = body;
    }
}
