/*
 * Sets the parser's subtitle field from an element's text only while it is still null, so the
 * first such element wins.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

class StyleIfAbsentListener implements EndTextElementListener {

    final TableParser parser;

    StyleIfAbsentListener(TableParser parser) {
        this.parser = parser;
    }

    @Override
    public void end(String style) {
        if (parser.subtitle == null) {
            parser.subtitle = style;
        }
    }
}
