/*
 * Records the URL from the double-namespace image element in the shared ImageUrlStore under
 * DeviceClass.DOUBLE and ImageKind.IMAGE; the parser gives the store to the handler only if it has
 * entries.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.StringUtils;

import java.net.URL;

class DoubleImageListener implements EndTextElementListener {

    final EventDetailParser parser;
    final ImageUrlStore imageBuilder;

    DoubleImageListener(EventDetailParser parser, ImageUrlStore imageBuilder) {
        this.parser = parser;
        this.imageBuilder = imageBuilder;
    }

    @Override
    public void end(String body) {
        // All image listeners write to the same store instance created in parse and differ only in
        // their DeviceClass key.
        URL image = StringUtils.readUrl(EventDetailParser.DEBUG_TAG, body);
        imageBuilder.putUrl(ImageUrlStore.DeviceClass.DOUBLE, ImageUrlStore.ImageKind.IMAGE, image);
    }
}
