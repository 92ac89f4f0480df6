/*
 * Parses the location latitude text with StringUtils.readNumber and stores it on the handler's
 * location, where MapPreDrawListener later reads it to center the map.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class LatitudeListener implements EndTextElementListener {

    final EventDetailParser parser;
    final EventDetailHandler handler;

    LatitudeListener(EventDetailParser parser, EventDetailHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        handler.location.setLatitude(StringUtils.readNumber(EventDetailParser.DEBUG_TAG, body));
    }
}
