/*
 * Stores an element's text as the parser's linkAndroid, which RowEndListener sets as the row
 * handler's short URL.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

class ShortUrlListener implements EndTextElementListener {

    final TableParser parser;

    ShortUrlListener(TableParser parser) {
        this.parser = parser;
    }

    @Override
    public void end(String url) {
        parser.linkAndroid = url;
    }
}
