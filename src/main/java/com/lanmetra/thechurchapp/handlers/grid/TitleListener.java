/*
 * Sets a row's name from its title element's text, but only while the parser's titleText is empty;
 * when titleText is non-empty, onRowParsed applies it to the row instead.
 */
package com.lanmetra.thechurchapp.handlers.grid;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.util.StringUtils;

class TitleListener implements EndTextElementListener {

    final GridParser parser;
    final TableRow row;


    TitleListener(GridParser parser, TableRow row) {
        this.parser = parser;
        this.row = row;
    }


    @Override
    public void end(String body) {
        if (StringUtils.isNotEmpty(this.parser.titleText) == false) {
            this.row.setName(StringUtils.parseText("GridParser", body));
        }
    }

}
