/*
 * Parses an element's text into a Date with StringUtils.parseDate and stores the result on the
 * current row, replacing any date set earlier for that row.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

import java.util.Date;

class RowDateListener implements EndTextElementListener {

    final TableParser parser;
    final TableRow row;

    RowDateListener(TableParser parser, TableRow row) {
        this.parser = parser;
        this.row = row;
    }

    @Override
    public void end(String date) {
        Date d = StringUtils.parseDate("TableParser", date);
        row.setDate(d);
    }
}
