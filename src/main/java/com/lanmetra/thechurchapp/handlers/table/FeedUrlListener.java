/*
 * Overwrites the parser's alternative field with an element's text, so the last such element seen
 * wins.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

class FeedUrlListener implements EndTextElementListener {

    final TableParser parser;

    FeedUrlListener(TableParser parser) {
        this.parser = parser;
    }

    @Override
    public void end(String url) {
        parser.alternative = url;
    }
}
