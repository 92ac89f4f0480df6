/*
 * Stores the required header title text, cleaned by StringUtils.cleanText, in the shared
 * MoreHandler's title field when the title element ends.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class TitleListener implements EndTextElementListener {
    final MoreParser parser;
    final MoreHandler handler;

    TitleListener(MoreParser parser, MoreHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override // android.sax.EndTextElementListener
    public void end(String body) {
        this.handler.title = StringUtils.cleanText("MoreParser", body);
    }
}
