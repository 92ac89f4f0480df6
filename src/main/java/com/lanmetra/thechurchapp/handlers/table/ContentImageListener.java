package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.StringUtils;

import java.net.URL;

/**
 * Records the content image for the default device class (a subclass names another); text that
 * does not parse as a URL is skipped.
 */
class ContentImageListener implements EndTextElementListener {

    /**
     * This store is shared with ContentEndListener, which turns it into the image set.
     */
    final ImageUrlStore images;
    final CarouselContentParser parser;
    final ImageUrlStore.DeviceClass deviceClass;

    ContentImageListener(CarouselContentParser parser, ImageUrlStore images) {
        // NONE is the default device class.
        this(parser, images, ImageUrlStore.DeviceClass.NONE);
    }

    ContentImageListener(CarouselContentParser parser, ImageUrlStore images, ImageUrlStore.DeviceClass deviceClass) {
        this.parser = parser;
        this.images = images;
        this.deviceClass = deviceClass;
    }

    @Override
    public void end(String url) {
        // The first argument labels log output, and a null result means the text did not parse.
        URL netUrl = StringUtils.parseUrl("CarouselContentParser", url);
        if (netUrl != null) {
            // URLs are recorded under this listener's device class and the IMAGE kind.
            images.putUrl(deviceClass, ImageUrlStore.ImageKind.IMAGE, netUrl);
        }
    }
}
