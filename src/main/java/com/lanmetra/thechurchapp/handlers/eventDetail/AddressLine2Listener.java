/*
 * Handles the end of the location secondline element, appending its non-null text, read through
 * readOptionalString, as an address line on the handler's location.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class AddressLine2Listener implements EndTextElementListener {

    final EventDetailParser parser;
    final EventDetailHandler handler;

    AddressLine2Listener(EventDetailParser parser, EventDetailHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        String address = StringUtils.readOptionalString(EventDetailParser.DEBUG_TAG, body);

        // addAddressLine runs in the order the elements close, so this line follows the first line
        // only when the feed lists them that way.
        if (address != null)
            handler.location.addAddressLine(address);
    }
}
