/*
 * Sets the parser's link from an element's text only while link is still null, so the first such
 * element wins.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

class UrlIfAbsentListener implements EndTextElementListener {

    final TableParser parser;

    UrlIfAbsentListener(TableParser parser) {
        this.parser = parser;
    }

    @Override
    public void end(String url) {
        if (parser.link == null) {
            parser.link = url;
        }
    }
}
