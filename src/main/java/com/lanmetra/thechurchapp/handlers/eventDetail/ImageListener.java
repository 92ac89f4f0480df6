/*
 * Stores the URL from the plain, unnamespaced image element in the shared ImageUrlStore under
 * DeviceClass.NONE, the key that sets it apart from the device-specific image elements.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.StringUtils;

import java.net.URL;

class ImageListener implements EndTextElementListener {

    final EventDetailParser parser;
    final ImageUrlStore imageBuilder;

    ImageListener(EventDetailParser parser, ImageUrlStore imageBuilder) {
        this.parser = parser;
        this.imageBuilder = imageBuilder;
    }

    @Override
    public void end(String body) {
        URL image = StringUtils.readUrl(EventDetailParser.DEBUG_TAG, body);
        // Repeated image elements call putUrl with the same key; the store decides which value is
        // kept.
        imageBuilder.putUrl(ImageUrlStore.DeviceClass.NONE, ImageUrlStore.ImageKind.IMAGE, image);
    }
}
