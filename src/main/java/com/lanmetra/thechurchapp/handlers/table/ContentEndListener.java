package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndElementListener;

import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.util.ImageUrlStore;

/**
 * At the end of the content element, the collected image URLs become the handler's image set; a
 * content element without images leaves the images null.
 */
class ContentEndListener implements EndElementListener {

    final CarouselContentParser parser;
    final CarouselContentHandler handler;
    /**
     * This is the same store the image listeners fill while the element is parsed.
     */
    final ImageUrlStore images;

    ContentEndListener(CarouselContentParser parser, CarouselContentHandler handler, ImageUrlStore images) {
        this.parser = parser;
        this.handler = handler;
        this.images = images;
    }

    @Override
    public void end() {
        // This runs at the element's end, after its image children have recorded their URLs, and
        // replaces any earlier image set.
        handler.images = ImageSet.CreateFromLegacyResourceSet(images, ImageUrlStore.ImageKind.IMAGE);
    }
}
