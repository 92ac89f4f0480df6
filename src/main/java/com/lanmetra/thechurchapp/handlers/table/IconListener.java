/*
 * Parses an element's text as a URL with StringUtils and records it in the given ImageUrlStore as
 * an ICON under DeviceClass.NONE, the same device class ImageNoneListener uses for IMAGE entries.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.StringUtils;

import java.net.URL;

class IconListener implements EndTextElementListener {

    final ImageUrlStore images;
    final TableParser parser;

    IconListener(TableParser parser, ImageUrlStore images) {
        this.parser = parser;
        this.images = images;
    }

    @Override
    public void end(String url) {
        URL netUrl = StringUtils.parseUrl("TableParser", url);
        images.putUrl(ImageUrlStore.DeviceClass.NONE, ImageUrlStore.ImageKind.ICON, netUrl);
    }
}
