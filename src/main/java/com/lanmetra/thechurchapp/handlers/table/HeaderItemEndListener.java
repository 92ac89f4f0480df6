/*
 * When a header item element ends, adds the item to the table header at its fixed index if the
 * item carries anything, creating the header with the given style on first use. It then clears the
 * parser's per-item state.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndElementListener;

import com.lanmetra.thechurchapp.dataObjects.Header;
import com.lanmetra.thechurchapp.dataObjects.HeaderItem;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.StringUtils;

class HeaderItemEndListener implements EndElementListener {

    final ImageUrlStore images;
    final TableHandler table;
    final HeaderItem item;
    final TableParser parser;
    final int index;
    final Header.HeaderStyle style;

    HeaderItemEndListener(TableParser parser, HeaderItem item, ImageUrlStore images, TableHandler handler, Header.HeaderStyle style, int index) {
        this.parser = parser;
        this.item = item;
        this.images = images;
        this.table = handler;
        this.style = style;
        this.index = index;
    }

    @Override
    public void end() {
        // A non-empty parser.subtitle becomes the handler name and parser.alternative its URL, and
        // this also counts the item as featured.
        if (StringUtils.isNotEmpty(parser.subtitle)) {
            item.setNavigationHandler(NavigationHandler.CreateHandler(parser.subtitle, parser.alternative));
            parser.featured = true;
        }

        if (images.hasEntries()) {
            item.imageResourceSet = images;
            parser.featured = true;
        }

        if (parser.featured) {
            if (table.header == null) {
                table.header = new Header();
                table.header.style = style;
            }

            table.header.addItem(item, index);
        }

        // These fields are cleared after every item, whether it was added or not, so one item's
        // name, style or feed cannot carry into the next.
        parser.featured = false;
        parser.subtitle = null;
        parser.alternative = null;
    }
}
