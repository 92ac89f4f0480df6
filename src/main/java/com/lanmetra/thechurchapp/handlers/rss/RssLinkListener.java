/*
 * Parses an RSS item's link text into a Uri on the shared item, replacing any link set earlier in
 * the same item.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import android.sax.EndTextElementListener;

class RssLinkListener implements EndTextElementListener {
    final RssParser parser;
    final FeedItem feedItem;
    RssLinkListener(RssParser parser, FeedItem feedItem) {
        this.parser = parser;
        this.feedItem = feedItem;
    }

    @Override
    public void end(String s) {
        feedItem.setLink(s);
    }
}
