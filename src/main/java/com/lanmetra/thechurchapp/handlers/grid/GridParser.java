/*
 * Extends the table feed parser for grids. For each row it attaches listeners for the
 * title-position setting, for the plain image and three namespaced image elements, and for the
 * title. These listeners write into the shared ImageUrlStore, the handler or the row. After a row
 * is parsed, a non-empty titleText replaces the row's name, and the thumbnail prefers the IMAGE
 * URL over the ICON URL.
 */
package com.lanmetra.thechurchapp.handlers.grid;

import android.sax.Element;

import com.lanmetra.thechurchapp.handlers.table.TableHandler;
import com.lanmetra.thechurchapp.handlers.table.TableParser;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.StringUtils;

import java.net.URL;
import java.util.List;

public class GridParser extends TableParser {

    /**
     * This is a name override that takes priority over each row's title; TitleListener sets a name
     * only while this is empty.
     */
    String titleText = null;


    @Override
    protected void resetFields() {
        super.resetFields();

        // Cleared along with the inherited fields, so a stale value does not carry into later
        // parsing.
        titleText = null;
    }


    @Override
    protected void bindRowElements(TableHandler handler, TableRow tableRow, List<TableRow> tableRows, ImageUrlStore imageUrlStore, Element rootElement, Element tableContentElement, Element tableRowElement) {
        super.bindRowElements(handler, tableRow, tableRows, imageUrlStore, rootElement, tableContentElement, tableRowElement);

        Element settingsElement = tableContentElement.getChild("tablesettings");
        if (settingsElement != null) {
            settingsElement.getChild("grid-titleposition").setEndTextElementListener(new TitlePositionListener(this, handler));
        }
        tableRowElement.getChild("image").setEndTextElementListener(new ImageListener(this, imageUrlStore));
        // Each namespaced image element maps to its own device class in the store, so one row can
        // hold several IMAGE URLs side by side.
        tableRowElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/double/", "image").setEndTextElementListener(new DoubleImageListener(this, imageUrlStore));
        tableRowElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad/", "image").setEndTextElementListener(new IpadImageListener(this, imageUrlStore));
        tableRowElement.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad_double/", "image").setEndTextElementListener(new IpadDoubleImageListener(this, imageUrlStore));
        tableRowElement.getChild("title").setEndTextElementListener(new TitleListener(this, tableRow));

    }


    @Override
    protected void onRowParsed(TableRow tableRow) {
        if (StringUtils.isNotEmpty(titleText)) {
            tableRow.setName(this.titleText);
        }
    }


    /**
     * Grid uses the IMAGE for thumbnail.
     */
    @Override
    protected void setRowThumbnail(TableRow tableRow, ImageUrlStore imageUrlStore) {
        URL thumbUrl = imageUrlStore.getUrl(ImageUrlStore.ImageKind.IMAGE);
        // Falls back to the ICON URL when no IMAGE URL was stored; the result can still be null.
        tableRow.setThumbnailUrl(thumbUrl == null ? imageUrlStore.getUrl(ImageUrlStore.ImageKind.ICON) : thumbUrl);
    }

}
