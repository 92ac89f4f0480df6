/*
 * Stores an element's text as the table handler's tableTitle, which Gson also reads and writes
 * under the JSON key title.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

class TableTitleListener implements EndTextElementListener {

    final TableParser parser;
    final TableHandler table;

    TableTitleListener(TableParser parser, TableHandler handler) {
        this.parser = parser;
        this.table = handler;
    }

    @Override
    public void end(String title) {
        table.tableTitle = title;
    }
}
