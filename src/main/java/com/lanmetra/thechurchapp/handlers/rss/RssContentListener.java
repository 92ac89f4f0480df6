/*
 * Saves an RSS item's unnamespaced content element text, trimmed, into the parser's shared item as
 * plain content.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import android.sax.EndTextElementListener;

class RssContentListener implements EndTextElementListener {
    final RssParser parser;
    final FeedItem feedItem;
    RssContentListener (RssParser parser, FeedItem feedItem) {
        this.parser = parser;
        this.feedItem = feedItem;
    }

    @Override
    public void end(String s) {
        feedItem.setContent(s);
    }
}
