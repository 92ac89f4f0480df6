/*
 * Keeps an RSS item's namespaced encoded element text, trimmed, as the content preferred when the
 * item's page is rendered.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import android.sax.EndTextElementListener;

class RssEncodedListener implements EndTextElementListener {
    final RssParser parser;
    final FeedItem feedItem;
    RssEncodedListener (RssParser parser, FeedItem feedItem) {
        this.parser = parser;
        this.feedItem = feedItem;
    }

    @Override
    public void end(String s) {
        feedItem.setEncodedContent(s);
    }
}
