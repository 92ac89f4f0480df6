/*
 * When the plain, non-namespaced images element closes, passes the URL list that its image
 * listener filled during parsing to the ImageUrlStore, under device class NONE and kind IMAGES.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndElementListener;

import com.lanmetra.util.ImageUrlStore;

import java.util.List;

class ImagesEndListener implements EndElementListener {
    final MoreParser parser;
    final ImageUrlStore imageUrlStore;
    final List urls;

    ImagesEndListener(MoreParser parser, ImageUrlStore imageUrlStore, List urls) {
        this.parser = parser;
        this.imageUrlStore = imageUrlStore;
        this.urls = urls;
    }

    @Override // android.sax.EndElementListener
    public void end() {
        this.imageUrlStore.putUrls(ImageUrlStore.DeviceClass.NONE, ImageUrlStore.ImageKind.IMAGES, this.urls);
    }
}
