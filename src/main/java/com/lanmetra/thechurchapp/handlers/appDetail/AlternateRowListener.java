/*
 * Appends the text of each row element under alternativerows to app.alternateRows in document
 * order; AppDetailFragment shows at most the first two.
 */
package com.lanmetra.thechurchapp.handlers.appDetail;

import android.sax.EndTextElementListener;

class AlternateRowListener implements EndTextElementListener {
    final AppDetailParser parser;
    final AppDetailHandler handler;

    AlternateRowListener(AppDetailParser parser, AppDetailHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        handler.app.alternateRows.add(body);
    }
}
