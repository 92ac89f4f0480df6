/*
 * Cleans an element's text with StringUtils.cleanText and stores it as the current row's name,
 * overwriting any earlier value.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class RowNameListener implements EndTextElementListener {

    final TableParser parser;
    final TableRow row;

    RowNameListener(TableParser parser, TableRow row) {
        this.parser = parser;
        this.row = row;
    }

    @Override
    public void end(String name) {
        row.setName(StringUtils.cleanText("TableParser", name));
    }
}
