/*
 * Stores an Atom entry's encoded content element, trimmed, in the shared item; that value is
 * preferred over plain content when rendering.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import android.sax.EndTextElementListener;

class AtomEncodedListener implements EndTextElementListener {
    final RssParser parser;
    final FeedItem feedItem;

    AtomEncodedListener(RssParser parser, FeedItem feedItem) {
        this.parser = parser;
        this.feedItem = feedItem;
    }

    @Override
    public void end(String s) {
        feedItem.setEncodedContent(s);
    }
}
