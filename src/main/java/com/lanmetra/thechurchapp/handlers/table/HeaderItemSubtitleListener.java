/*
 * Copies an element's text into the header item's subtitle and sets parser.featured, which makes
 * the item end listener add the item to the table header.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.HeaderItem;

class HeaderItemSubtitleListener implements EndTextElementListener {

    final HeaderItem item;
    final TableParser parser;

    HeaderItemSubtitleListener(TableParser parser, HeaderItem item) {
        this.parser = parser;
        this.item = item;
    }

    @Override
    public void end(String subtitle) {
        item.subtitle = subtitle;
        parser.featured = true;
    }
}
