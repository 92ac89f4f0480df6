/*
 * Overwrites the parser's link with an element's text; RowEndListener passes link to
 * NavigationHandler.CreateHandler.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

class UrlListener implements EndTextElementListener {

    final TableParser parser;

    UrlListener(TableParser parser) {
        this.parser = parser;
    }

    @Override
    public void end(String url) {
        parser.link = url;
    }
}
