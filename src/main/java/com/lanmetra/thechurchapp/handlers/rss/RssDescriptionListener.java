/*
 * Trims an RSS item's description text into the shared item, making it the first source for the
 * row summary.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import android.sax.EndTextElementListener;

class RssDescriptionListener implements EndTextElementListener {
    final RssParser parser;
    final FeedItem feedItem;
    RssDescriptionListener (RssParser parser, FeedItem feedItem) {
        this.parser = parser;
        this.feedItem = feedItem;
    }

    @Override
    public void end(String s) {
        feedItem.setDescription(s);
    }
}
