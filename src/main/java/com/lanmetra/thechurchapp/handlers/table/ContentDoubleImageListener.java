package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.StringUtils;

import java.net.URL;

/**
 * Records the content image for the double device class; text that does not parse as a URL is
 * skipped.
 */
class ContentDoubleImageListener implements EndTextElementListener {

    final ImageUrlStore images;
    final CarouselContentParser parser;

    ContentDoubleImageListener(CarouselContentParser parser, ImageUrlStore images) {
        this.parser = parser;
        this.images = images;
    }

    @Override
    public void end(String url) {
        URL netUrl = StringUtils.parseUrl("CarouselContentParser", url);
        if (netUrl != null) {
            images.putUrl(ImageUrlStore.DeviceClass.DOUBLE, ImageUrlStore.ImageKind.IMAGE, netUrl);
        }
    }
}
