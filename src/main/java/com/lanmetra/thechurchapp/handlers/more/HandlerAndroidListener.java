/*
 * Always writes a pre button's handlerandroid text into the parser's handlerName, so it overrides
 * any plain handler value for that button.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

class HandlerAndroidListener implements EndTextElementListener {
    final MoreParser parser;

    HandlerAndroidListener(MoreParser parser) {
        this.parser = parser;
    }

    @Override // android.sax.EndTextElementListener
    public void end(String body) {
        this.parser.handlerName = body;
    }
}
