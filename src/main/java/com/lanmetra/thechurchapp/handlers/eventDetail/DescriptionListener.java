/*
 * Copies the description element's text, read through readOptionalString, onto the handler's
 * description.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class DescriptionListener implements EndTextElementListener {

    final EventDetailParser parser;
    final EventDetailHandler handler;

    DescriptionListener(EventDetailParser parser, EventDetailHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        // There is no null check, so a later description element, or a null read, replaces an
        // earlier value.
        handler.description = StringUtils.readOptionalString(EventDetailParser.DEBUG_TAG, body);
    }
}
