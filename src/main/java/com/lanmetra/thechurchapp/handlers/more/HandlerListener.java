/*
 * Fills the parser's handlerName from a pre button's handler element only while it is still null,
 * so a handlerandroid value wins whichever element comes first.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

class HandlerListener implements EndTextElementListener {
    final MoreParser parser;

    HandlerListener(MoreParser parser) {
        this.parser = parser;
    }

    @Override // android.sax.EndTextElementListener
    public void end(String body) {
        if (this.parser.handlerName == null) {
            this.parser.handlerName = body;
        }
    }
}
