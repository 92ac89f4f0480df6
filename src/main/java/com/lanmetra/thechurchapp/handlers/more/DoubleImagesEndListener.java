/*
 * When the namespaced double images element closes, passes the URL list that its image listener
 * filled during parsing to the ImageUrlStore, under device class DOUBLE and kind IMAGES.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndElementListener;

import com.lanmetra.util.ImageUrlStore;

import java.util.List;

class DoubleImagesEndListener implements EndElementListener {
    final MoreParser parser;
    final ImageUrlStore imageUrlStore;
    final List urls;

    DoubleImagesEndListener(MoreParser parser, ImageUrlStore imageUrlStore, List urls) {
        this.parser = parser;
        this.imageUrlStore = imageUrlStore;
        this.urls = urls;
    }

    @Override // android.sax.EndElementListener
    public void end() {
        this.imageUrlStore.putUrls(ImageUrlStore.DeviceClass.DOUBLE, ImageUrlStore.ImageKind.IMAGES, this.urls);
    }
}
