/*
 * Reads the sharing twitter url element with readUrl and stores the result as the tweetUrl of the
 * per-parse ShareContent, which SharingEndListener attaches to the handler.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.sharing.ShareContent;
import com.lanmetra.util.StringUtils;

class TwitterUrlListener implements EndTextElementListener {

    final EventDetailParser parser;
    final ShareContent sharing;

    TwitterUrlListener(EventDetailParser parser, ShareContent sharing) {
        this.parser = parser;
        this.sharing = sharing;
    }

    @Override
    public void end(String body) {
        sharing.tweetUrl = StringUtils.readUrl(EventDetailParser.DEBUG_TAG, body);
    }
}
