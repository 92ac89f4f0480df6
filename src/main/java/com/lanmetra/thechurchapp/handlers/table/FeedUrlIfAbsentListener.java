/*
 * Sets the parser's alternative field from an element's text only while it is still null, so the
 * first such value wins until the field is reset.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

class FeedUrlIfAbsentListener implements EndTextElementListener {

    final TableParser parser;

    FeedUrlIfAbsentListener(TableParser parser) {
        this.parser = parser;
    }

    @Override
    public void end(String url) {
        if (parser.alternative == null) {
            parser.alternative = url;
        }
    }
}
