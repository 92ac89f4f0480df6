/*
 * Sets iconPreRendered from the header iconprerendered text; Boolean.parseBoolean gives true only
 * for "true" in any case, so "yes" or "1" gives false.
 */
package com.lanmetra.thechurchapp.handlers.appDetail;

import android.sax.EndTextElementListener;

class IconPreRenderedListener implements EndTextElementListener {
    final AppDetailParser parser;
    final AppDetailHandler handler;

    IconPreRenderedListener(AppDetailParser parser, AppDetailHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        handler.iconPreRendered = Boolean.parseBoolean(body);
    }
}
