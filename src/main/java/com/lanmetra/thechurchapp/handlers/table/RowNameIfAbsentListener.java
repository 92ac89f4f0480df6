/*
 * Sets the current row's name from an element's cleaned text only while the row has no non-empty
 * name, so an earlier name element takes precedence.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class RowNameIfAbsentListener implements EndTextElementListener {

    final TableParser parser;
    final TableRow row;

    RowNameIfAbsentListener(TableParser parser, TableRow row) {
        this.parser = parser;
        this.row = row;
    }

    @Override
    public void end(String name) {
        if (!StringUtils.isNotEmpty(row.getName())) {
            row.setName(StringUtils.cleanText("TableParser", name));
        }
    }
}
