/*
 * Puts an Atom entry's description text, trimmed, into the shared item, where it becomes the first
 * choice for row summaries.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import android.sax.EndTextElementListener;

class AtomDescriptionListener implements EndTextElementListener {
    final RssParser parser;
    final FeedItem feedItem;

    AtomDescriptionListener(RssParser parser, FeedItem feedItem) {
        this.parser = parser;
        this.feedItem = feedItem;
    }

    @Override
    public void end(String s) {
        feedItem.setDescription(s);
    }
}
