/*
 * Stores the text of the content date element in the parser's shared static date, but only when no
 * date is stored yet.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class DateListener implements EndTextElementListener {

    final EventDetailParser parser;

    DateListener(EventDetailParser parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        // The guard means that whichever of date or eventdate closes first supplies the date for
        // this parse.
        if (EventDetailParser.date == null)
            EventDetailParser.date = StringUtils.readString(EventDetailParser.DEBUG_TAG, body);
    }
}
