/*
 * Copies the raw text of the sharing twitter post element into the body of the per-parse
 * ShareContent, with no StringUtils processing.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.sharing.ShareContent;

class TwitterPostListener implements EndTextElementListener {

    final EventDetailParser parser;
    final ShareContent sharing;

    TwitterPostListener(EventDetailParser parser, ShareContent sharing) {
        this.parser = parser;
        this.sharing = sharing;
    }

    @Override
    public void end(String body) {
        sharing.body = body;
    }
}
