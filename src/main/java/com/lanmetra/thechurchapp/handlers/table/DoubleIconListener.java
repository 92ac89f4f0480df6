/*
 * Parses an element's text as a URL with StringUtils and records it in the given ImageUrlStore as
 * the ICON for the DOUBLE device class, tagging any log output with TableParser.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.StringUtils;

import java.net.URL;

class DoubleIconListener implements EndTextElementListener {

    final ImageUrlStore images;
    final TableParser parser;

    DoubleIconListener(TableParser parser, ImageUrlStore images) {
        this.parser = parser;
        this.images = images;
    }

    @Override
    public void end(String url) {
        URL netUrl = StringUtils.parseUrl("TableParser", url);
        images.putUrl(ImageUrlStore.DeviceClass.DOUBLE, ImageUrlStore.ImageKind.ICON, netUrl);
    }
}
