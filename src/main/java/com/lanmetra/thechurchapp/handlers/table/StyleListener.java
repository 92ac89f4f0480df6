/*
 * Overwrites the parser's subtitle field, which HeaderItemEndListener passes as a handler name,
 * with an element's text.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

class StyleListener implements EndTextElementListener {

    final TableParser parser;

    StyleListener(TableParser parser) {
        this.parser = parser;
    }

    @Override
    public void end(String style) {
        parser.subtitle = style;
    }
}
