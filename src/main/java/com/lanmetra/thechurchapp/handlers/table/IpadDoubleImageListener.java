/*
 * Parses an element's text as a URL and records it in the given ImageUrlStore as the IMAGE for the
 * IPADDOUBLE device class.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.StringUtils;

import java.net.URL;

class IpadDoubleImageListener implements EndTextElementListener {

    final ImageUrlStore images;
    final TableParser parser;

    IpadDoubleImageListener(TableParser parser, ImageUrlStore images) {
        this.parser = parser;
        this.images = images;
    }

    @Override
    public void end(String url) {
        URL netUrl = StringUtils.parseUrl("TableParser", url);
        // When parseUrl gives null, nothing is stored and any earlier entry stays untouched.
        if (netUrl != null) {
            images.putUrl(ImageUrlStore.DeviceClass.IPADDOUBLE, ImageUrlStore.ImageKind.IMAGE, netUrl);
        }
    }
}
