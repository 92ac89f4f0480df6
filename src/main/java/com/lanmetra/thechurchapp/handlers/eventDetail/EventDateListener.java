/*
 * Handles the eventdate element the same way DateListener handles date: the text goes into the
 * static date only if no date is stored yet.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class EventDateListener implements EndTextElementListener {

    final EventDetailParser parser;

    EventDateListener(EventDetailParser parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        // Because both listeners have this guard, the element that closes first wins.
        if (EventDetailParser.date == null)
            EventDetailParser.date = StringUtils.readString(EventDetailParser.DEBUG_TAG, body);
    }
}
