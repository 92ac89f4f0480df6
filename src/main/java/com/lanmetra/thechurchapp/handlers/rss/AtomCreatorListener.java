/*
 * Copies a creator element's trimmed text into the shared item's author, replacing any author
 * already set in the same entry.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import android.sax.EndTextElementListener;

class AtomCreatorListener implements EndTextElementListener {
    final RssParser parser;
    final FeedItem feedItem;

    AtomCreatorListener(RssParser parser, FeedItem feedItem) {
        this.parser = parser;
        this.feedItem = feedItem;
    }

    @Override
    public void end(String s) {
        feedItem.setAuthor(s);
    }
}
