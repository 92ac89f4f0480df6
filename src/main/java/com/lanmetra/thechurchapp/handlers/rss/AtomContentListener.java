/*
 * Saves the trimmed text of an Atom entry's content element into the parser's shared item, where
 * it ranks after encoded content.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import android.sax.EndTextElementListener;

class AtomContentListener implements EndTextElementListener {
    final RssParser parser;
    final FeedItem feedItem;

    AtomContentListener(RssParser parser, FeedItem feedItem) {
        this.parser = parser;
        this.feedItem = feedItem;
    }

    @Override
    public void end(String s) {
        feedItem.setContent(s);
    }
}
