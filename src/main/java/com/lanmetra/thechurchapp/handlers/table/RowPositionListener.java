/*
 * Stores an element's raw text as the current row's position; TableRow.intPosition parses it later
 * when rows are sorted.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

class RowPositionListener implements EndTextElementListener {

    final TableParser parser;
    final TableRow row;

    RowPositionListener(TableParser parser, TableRow row) {
        this.parser = parser;
        this.row = row;
    }

    @Override
    public void end(String position) {
        row.setPosition(position);
    }
}
