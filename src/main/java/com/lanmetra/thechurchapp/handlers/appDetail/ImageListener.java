/*
 * Stores the text of the content image element in app.artwork, which AppDetailFragment hands to
 * ImageLoader for the artwork view.
 */
package com.lanmetra.thechurchapp.handlers.appDetail;

import android.sax.EndTextElementListener;

class ImageListener implements EndTextElementListener {
    final AppDetailParser parser;
    final AppDetailHandler handler;

    ImageListener(AppDetailParser parser, AppDetailHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        handler.app.artwork = body;
    }
}
