/*
 * Runs the give element's text through StringUtils.parseUrl into MoreHandler.giveUrl. MoreParser
 * later checks that field for null to decide whether to add a give button.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class GiveListener implements EndTextElementListener {
    final MoreParser parser;
    final MoreHandler handler;

    GiveListener(MoreParser parser, MoreHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override // android.sax.EndTextElementListener
    public void end(String body) {
        this.handler.giveUrl = StringUtils.parseUrl("MoreParser", body);
    }
}
