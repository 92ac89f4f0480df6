/*
 * Copies the raw text of the sharing email subject element into the subject of the ShareContent
 * that SharingEndListener later attaches to the handler.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.sharing.ShareContent;

class EmailSubjectListener implements EndTextElementListener {

    final EventDetailParser parser;
    final ShareContent sharing;

    EmailSubjectListener(EventDetailParser parser, ShareContent sharing) {
        this.parser = parser;
        this.sharing = sharing;
    }

    @Override
    public void end(String body) {
        // Stored unprocessed, like the email body.
        sharing.subject = body;
    }
}
