/*
 * When the sharing element closes, attaches the ShareContent filled by the Twitter and email
 * listeners to the event handler; without a sharing element, the handler's sharing field is left
 * as it was.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndElementListener;

import com.lanmetra.thechurchapp.handlers.sharing.ShareContent;

class SharingEndListener implements EndElementListener {

    final EventDetailParser parser;
    final EventDetailHandler handler;
    final ShareContent sharing;

    SharingEndListener(EventDetailParser parser, EventDetailHandler handler, ShareContent sharing) {
        this.parser = parser;
        this.handler = handler;
        this.sharing = sharing;
    }

    @Override
    public void end() {
        handler.sharing = sharing;
    }
}
