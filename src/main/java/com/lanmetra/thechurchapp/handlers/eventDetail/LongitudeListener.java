/*
 * Parses the location longitude text with StringUtils.readNumber and stores it on the handler's
 * location, where MapPreDrawListener reads it when centering the map.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class LongitudeListener implements EndTextElementListener {

    final EventDetailParser parser;
    final EventDetailHandler handler;

    LongitudeListener(EventDetailParser parser, EventDetailHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        handler.location.setLongitude(StringUtils.readNumber(EventDetailParser.DEBUG_TAG, body));
    }
}
