/*
 * Copies an element's text into the header item's name and sets parser.featured, so the item end
 * listener adds the item to the header.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.HeaderItem;

class HeaderItemNameListener implements EndTextElementListener {

    final HeaderItem item;
    final TableParser parser;

    HeaderItemNameListener(TableParser parser, HeaderItem item) {
        this.parser = parser;
        this.item = item;
    }

    @Override
    public void end(String name) {
        item.name = name;
        parser.featured = true;
    }
}
