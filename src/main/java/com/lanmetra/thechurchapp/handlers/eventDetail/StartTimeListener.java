/*
 * Stores the eventdates starttime text, read through readOptionalString, in the static startTime,
 * which parse later passes to setLegacyDatesAndTimes when a date exists.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class StartTimeListener implements EndTextElementListener {

    final EventDetailParser parser;

    StartTimeListener(EventDetailParser parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        EventDetailParser.startTime = StringUtils.readOptionalString(EventDetailParser.DEBUG_TAG, body);
    }
}
