/*
 * Parses an Atom entry's published text into the shared item's date through the ordered fallback
 * formats that setDate tries.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import android.sax.EndTextElementListener;

class AtomPublishedListener implements EndTextElementListener {
    final RssParser parser;
    final FeedItem feedItem;

    AtomPublishedListener(RssParser parser, FeedItem feedItem) {
        this.parser = parser;
        this.feedItem = feedItem;
    }

    @Override
    public void end(String s) {
        feedItem.setDate(s);
    }
}
