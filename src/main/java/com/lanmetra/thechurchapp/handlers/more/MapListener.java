/*
 * Runs the map element's text through StringUtils.parseUrl into MoreHandler.mapUrl. A non-null
 * result later gives a view-map button.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class MapListener implements EndTextElementListener {
    final MoreParser parser;
    final MoreHandler handler;

    MapListener(MoreParser parser, MoreHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override // android.sax.EndTextElementListener
    public void end(String body) {
        this.handler.mapUrl = StringUtils.parseUrl("MoreParser", body);
    }
}
