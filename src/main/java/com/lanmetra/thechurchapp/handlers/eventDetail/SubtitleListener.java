/*
 * Sets the handler's subtitle from the subtitle element, using readString rather than the
 * readOptionalString used for optional fields.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class SubtitleListener implements EndTextElementListener {

    final EventDetailParser parser;
    final EventDetailHandler handler;

    SubtitleListener(EventDetailParser parser, EventDetailHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        // A later subtitle element overwrites an earlier one.
        handler.subtitle = StringUtils.readString(EventDetailParser.DEBUG_TAG, body);
    }
}
