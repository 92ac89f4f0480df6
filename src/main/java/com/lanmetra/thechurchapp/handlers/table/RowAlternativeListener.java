/*
 * Cleans an element's text with StringUtils.cleanText and stores it as the current row's
 * alternative, which Gson exposes under the JSON key subtitle.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class RowAlternativeListener implements EndTextElementListener {

    final TableParser parser;
    final TableRow row;

    RowAlternativeListener(TableParser parser, TableRow row) {
        this.parser = parser;
        this.row = row;
    }

    @Override
    public void end(String alt) {
        row.setAlternative(StringUtils.cleanText("TableParser", alt));
    }
}
