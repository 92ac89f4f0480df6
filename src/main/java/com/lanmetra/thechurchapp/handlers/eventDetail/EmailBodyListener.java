/*
 * Copies the raw text of the sharing email body element into the message of the ShareContent built
 * during parse.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.sharing.ShareContent;

class EmailBodyListener implements EndTextElementListener {

    final EventDetailParser parser;
    final ShareContent sharing;

    EmailBodyListener(EventDetailParser parser, ShareContent sharing) {
        this.parser = parser;
        this.sharing = sharing;
    }

    @Override
    public void end(String body) {
        // Unlike most listeners here, the text is stored exactly as given, without passing through
        // StringUtils.
        sharing.message = body;
    }
}
