/*
 * Stores the text of a description element in the shared MoreHandler's description field once the
 * SAX parser reaches the element's end, after StringUtils.cleanText has cleaned it.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class DescriptionListener implements EndTextElementListener {
    final MoreParser parser;
    final MoreHandler handler;

    DescriptionListener(MoreParser parser, MoreHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override // android.sax.EndTextElementListener
    public void end(String body) {
        this.handler.description = StringUtils.cleanText("MoreParser", body);
    }
}
