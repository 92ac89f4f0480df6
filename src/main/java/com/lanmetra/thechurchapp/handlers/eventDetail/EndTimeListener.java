/*
 * Stores the eventdates endtime text, read through readOptionalString, in the parser's static
 * endTime, which parse uses only if a date was also found.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class EndTimeListener implements EndTextElementListener {

    final EventDetailParser parser;

    EndTimeListener(EventDetailParser parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        EventDetailParser.endTime = StringUtils.readOptionalString(EventDetailParser.DEBUG_TAG, body);
    }
}
