/*
 * Sets linkUrl from a post button's link element only when it is still null, so linkandroid wins
 * whichever comes first.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

class PostButtonLinkListener implements EndTextElementListener {
    final MoreParser parser;

    PostButtonLinkListener(MoreParser parser) {
        this.parser = parser;
    }

    @Override // android.sax.EndTextElementListener
    public void end(String body) {
        if (this.parser.linkUrl == null) {
            this.parser.linkUrl = body;
        }
    }
}
