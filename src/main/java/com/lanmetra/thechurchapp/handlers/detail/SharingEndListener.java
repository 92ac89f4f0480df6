/*
 * When the element ends, hands the ShareContent given at construction to the handler, so the
 * handler only receives it once that element has closed.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndElementListener;

import com.lanmetra.thechurchapp.handlers.sharing.ShareContent;

class SharingEndListener implements EndElementListener {
	final MediaDetailParser parser;
	final MediaDetailHandler handler;
	final ShareContent sharing;

	SharingEndListener(MediaDetailParser theParser, MediaDetailHandler theHandler, ShareContent theSharing) {
		parser = theParser;
		handler = theHandler;
		sharing = theSharing;
	}

	@Override
	public void end() {
		// The reference is assigned, not copied, so later changes to the object show through the
		// handler.
		handler.sharing = sharing;
	}
}
