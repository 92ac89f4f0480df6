/*
 * Finishes one row when its element ends, by attaching a handler built from the parser's collected
 * fields, appending a copy to the row list and resetting the parser, image and row state.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ImageUrlStore;

import java.util.List;

class RowEndListener implements EndElementListener {

    final ImageUrlStore images;
    final TableParser parser;
    final TableRow row;
    final List rows;

    RowEndListener(TableParser parser, TableRow row, ImageUrlStore images, List rows) {
        this.parser = parser;
        this.row = row;
        this.images = images;
        this.rows = rows;
    }

    @Override
    public void end() {
        // A handler is attached only when a handler name was seen; parser.link is its URL and
        // parser.linkAndroid its short URL.
        if (parser.handlerName != null) {
            NavigationHandler handler = NavigationHandler.CreateHandler(parser.handlerName, parser.link);
            if (handler != null) {
                handler.setShortUrl(parser.linkAndroid);
                row.setHandler(handler);
            }
        }

        parser.onRowParsed(row);
        parser.setRowThumbnail(row, images);
        // A copy is added because this same TableRow is reset by reuse and refilled for the next
        // row. reuse nulls actions instead of clearing the list, so the copy's shared list stays
        // intact.
        rows.add(row.copy());
        parser.resetFields();
        images.clear();
        row.reuse();
    }
}
