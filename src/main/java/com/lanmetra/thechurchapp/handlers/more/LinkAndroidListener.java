/*
 * Always writes a pre button's linkandroid text into the parser's linkUrl, so it overrides any
 * plain link value for that button.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

class LinkAndroidListener implements EndTextElementListener {
    final MoreParser parser;

    LinkAndroidListener(MoreParser parser) {
        this.parser = parser;
    }

    @Override // android.sax.EndTextElementListener
    public void end(String body) {
        this.parser.linkUrl = body;
    }
}
