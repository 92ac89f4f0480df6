/*
 * When the ipad_double namespaced images element closes, passes the list that
 * IpadDoubleImageListener filled to the ImageUrlStore, under device class IPADDOUBLE and kind
 * IMAGES.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndElementListener;

import com.lanmetra.util.ImageUrlStore;

import java.util.List;

class IpadDoubleImagesEndListener implements EndElementListener {
    final MoreParser parser;
    final ImageUrlStore imageUrlStore;
    final List urls;

    IpadDoubleImagesEndListener(MoreParser parser, ImageUrlStore imageUrlStore, List urls) {
        this.parser = parser;
        this.imageUrlStore = imageUrlStore;
        this.urls = urls;
    }

    @Override // android.sax.EndElementListener
    public void end() {
        this.imageUrlStore.putUrls(ImageUrlStore.DeviceClass.IPADDOUBLE, ImageUrlStore.ImageKind.IMAGES, this.urls);
    }
}
