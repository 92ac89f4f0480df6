/*
 * SAX end-of-text callback that stores the parsed URL as the handler's twitterUrl; a later element
 * overwrites it, and unparsable text sets it to null.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class TwitterUrlListener implements EndTextElementListener {
    final MoreParser parser;
    final MoreHandler handler;

    TwitterUrlListener(MoreParser parser, MoreHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        this.handler.twitterUrl = StringUtils.parseUrl("MoreParser", body);
    }
}
