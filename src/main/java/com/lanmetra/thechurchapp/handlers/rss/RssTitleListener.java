/*
 * Stores an RSS item's title, trimmed, on the shared item; the text must not be null because
 * setTitle trims it.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import android.sax.EndTextElementListener;

class RssTitleListener implements EndTextElementListener {
    final RssParser parser;
    final FeedItem feedItem;

    RssTitleListener(RssParser parser, FeedItem feedItem) {
        this.parser = parser;
        this.feedItem = feedItem;
    }

    @Override
    public void end(String s) {
        feedItem.setTitle(s);
    }
}
