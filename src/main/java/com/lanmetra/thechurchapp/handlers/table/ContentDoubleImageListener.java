package com.lanmetra.thechurchapp.handlers.table;

import com.lanmetra.util.ImageUrlStore;

/**
 * Records the content image for the double device class; text that does not parse as a URL is
 * skipped.
 */
class ContentDoubleImageListener extends ContentImageListener {

    ContentDoubleImageListener(CarouselContentParser parser, ImageUrlStore images) {
        // Only the device class differs; URL parsing and skipping come from ContentImageListener.
        super(parser, images, ImageUrlStore.DeviceClass.DOUBLE);
    }
}
