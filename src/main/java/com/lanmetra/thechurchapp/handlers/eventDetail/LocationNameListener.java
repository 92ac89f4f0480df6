/*
 * Sets the location's title from the location name element, read through readOptionalString; the
 * value is assigned even when null, replacing any earlier title.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class LocationNameListener implements EndTextElementListener {

    final EventDetailParser parser;
    final EventDetailHandler handler;

    LocationNameListener(EventDetailParser parser, EventDetailHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        handler.location.title = StringUtils.readOptionalString(EventDetailParser.DEBUG_TAG, body);
    }
}
