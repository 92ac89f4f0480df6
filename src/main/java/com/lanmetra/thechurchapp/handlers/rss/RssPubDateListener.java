/*
 * Parses an RSS item's pubDate text into the shared item's date, trying each fallback format in
 * order.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import android.sax.EndTextElementListener;

class RssPubDateListener implements EndTextElementListener {
    final RssParser parser;
    final FeedItem feedItem;
    RssPubDateListener(RssParser parser, FeedItem feedItem) {
        this.parser = parser;
        this.feedItem = feedItem;
    }

    @Override
    public void end(String s) {
        feedItem.setDate(s);
    }
}
