/*
 * Trims an Atom entry's title text into the shared item; the text must not be null because
 * setTitle calls trim on it.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import android.sax.EndTextElementListener;

class AtomTitleListener implements EndTextElementListener {
    final RssParser parser;
    final FeedItem feedItem;
    AtomTitleListener(RssParser parser, FeedItem feedItem)
    {
        this.parser = parser;
        this.feedItem = feedItem;
    }

    @Override
    public void end(String s)
    {
        feedItem.setTitle(s);
    }
}
