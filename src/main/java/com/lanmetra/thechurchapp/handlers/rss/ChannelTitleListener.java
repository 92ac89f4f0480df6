/*
 * Records an RSS channel's title on the handler for the list header, only when
 * StringUtils.isNotEmpty accepts it, so a rejected title keeps the earlier value.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class ChannelTitleListener implements EndTextElementListener {
    final RssParser parser;
    final RssHandler handler;

    ChannelTitleListener(RssParser parser, RssHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String s) {
        if(StringUtils.isNotEmpty(s))
            handler.title = s;
    }
}
