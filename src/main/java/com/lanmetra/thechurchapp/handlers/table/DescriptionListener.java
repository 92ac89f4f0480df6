/*
 * A SAX end-of-text callback for the carousel feed's description element, writing into the content
 * handler it was built with.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

/**
 * The description becomes the carousel item's body, stored as cleaned text.
 */
class DescriptionListener implements EndTextElementListener {

    final CarouselContentParser parser;
    final CarouselContentHandler handler;

    DescriptionListener(CarouselContentParser parser, CarouselContentHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        // Each call overwrites body, so a repeated description element leaves only the last one's
        // text.
        handler.body = StringUtils.cleanText("CarouselContentParser", body);
    }
}
