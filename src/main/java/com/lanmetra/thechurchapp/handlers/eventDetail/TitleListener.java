/*
 * Sets the handler's title from the title element, read with readString rather than the optional
 * reader used elsewhere.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class TitleListener implements EndTextElementListener {

    final EventDetailParser parser;
    final EventDetailHandler handler;

    TitleListener(EventDetailParser parser, EventDetailHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        // A later title element overwrites an earlier one.
        handler.title = StringUtils.readString(EventDetailParser.DEBUG_TAG, body);
    }
}
