/*
 * When the rows element ends, gives the table handler the accumulated row list itself, replacing
 * its previous tableRows reference.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndElementListener;

import java.util.List;

class RowsEndListener implements EndElementListener {

    final TableHandler table;
    final TableParser parser;
    final List rows;

    RowsEndListener(TableParser parser, TableHandler handler, List rows) {
        this.parser = parser;
        this.table = handler;
        this.rows = rows;
    }

    @Override
    public void end() {
        table.tableRows = rows;
    }
}
