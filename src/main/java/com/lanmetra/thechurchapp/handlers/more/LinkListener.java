/*
 * Sets the parser's linkUrl from a pre button's link element only when it is still null, so
 * linkandroid wins in either order.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

class LinkListener implements EndTextElementListener {
    final MoreParser parser;

    LinkListener(MoreParser parser) {
        this.parser = parser;
    }

    @Override // android.sax.EndTextElementListener
    public void end(String body) {
        if (this.parser.linkUrl == null) {
            this.parser.linkUrl = body;
        }
    }
}
