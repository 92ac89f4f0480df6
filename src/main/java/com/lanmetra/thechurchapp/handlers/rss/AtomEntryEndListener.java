/*
 * Runs when an Atom entry closes: appends a copy of the shared item to the handler's list, then
 * clears the shared item so the next entry starts empty.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import android.sax.EndElementListener;

class AtomEntryEndListener implements EndElementListener {
    final RssParser parser;
    final RssHandler handler;
    final FeedItem feedItem;

    AtomEntryEndListener(RssParser parser, RssHandler handler, FeedItem feedItem) {
        this.parser = parser;
        this.handler = handler;
        this.feedItem = feedItem;
    }

    @Override
    public void end() {
        handler.messages.add(feedItem.copy());
        feedItem.clear();
    }

}
