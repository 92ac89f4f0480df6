/*
 * Parses an Atom entry's pubDate text into the shared item's date, overwriting any published date
 * read earlier in the entry.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import android.sax.EndTextElementListener;

class AtomPubDateListener implements EndTextElementListener {
    final RssParser parser;
    final FeedItem feedItem;

    AtomPubDateListener(RssParser parser, FeedItem feedItem) {
        this.parser = parser;
        this.feedItem = feedItem;
    }

    @Override
    public void end(String s) {
        feedItem.setDate(s);
    }
}
