/*
 * Stores the eventdates enddate text, read through readOptionalString, in the parser's static
 * endDate, which parse passes to setLegacyDatesAndTimes only when a date was found.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class EndDateListener implements EndTextElementListener {

    final EventDetailParser parser;

    EndDateListener(EventDetailParser parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        EventDetailParser.endDate = StringUtils.readOptionalString(EventDetailParser.DEBUG_TAG, body);
    }
}
