/*
 * When an Atom link element opens, takes its href as the item link only if rel is exactly
 * alternate and href is present; other links leave the link unchanged, and a later matching link
 * overwrites it.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

class AtomLinkStartListener implements StartElementListener {
    final RssParser parser;
    final FeedItem feedItem;

    AtomLinkStartListener(RssParser parser, FeedItem feedItem) {
        this.parser = parser;
        this.feedItem = feedItem;
    }

    @Override
    public void start(Attributes attributes) {
        if (attributes != null && attributes.getIndex("rel") >= 0 && "alternate".equals(attributes.getValue("rel")) && attributes.getIndex("href") >= 0) {
            feedItem.setLink(attributes.getValue("href"));
        }
    }
}
