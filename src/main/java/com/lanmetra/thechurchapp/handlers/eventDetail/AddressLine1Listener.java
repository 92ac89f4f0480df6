/*
 * Handles the end of the location firstline element: its text goes through readOptionalString and,
 * when that gives a non-null value, is appended as an address line on the handler's location.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class AddressLine1Listener implements EndTextElementListener {

    final EventDetailParser parser;
    final EventDetailHandler handler;

    AddressLine1Listener(EventDetailParser parser, EventDetailHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        String address = StringUtils.readOptionalString(EventDetailParser.DEBUG_TAG, body);

        // A null result adds nothing, so only values the reader accepts become address lines.
        if (address != null)
            handler.location.addAddressLine(address);
    }
}
