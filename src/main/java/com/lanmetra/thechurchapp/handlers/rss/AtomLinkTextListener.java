/*
 * Uses an Atom link element's text as the item link when it is non-empty; this fires at the
 * element's end, after the start listener, so it replaces the href.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import android.sax.EndTextElementListener;

class AtomLinkTextListener implements EndTextElementListener {
    final RssParser parser;
    final FeedItem feedItem;

    AtomLinkTextListener(RssParser parser, FeedItem feedItem) {
        this.parser = parser;
        this.feedItem = feedItem;
    }

    @Override
    public void end(String s) {
        if (s != null && !"".equals(s)) {
            feedItem.setLink(s);
        }
    }
}
