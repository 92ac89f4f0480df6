/*
 * Stores the text of one parsed element as the title of the handler's Header.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.Header;

class HeaderTitleTextListener implements EndTextElementListener {
	final MediaDetailParser parser;
	final MediaDetailHandler handler;

	HeaderTitleTextListener(MediaDetailParser theParser, MediaDetailHandler theHandler) {
		parser = theParser;
		handler = theHandler;
	}

	@Override
	public void end(String title) {
		// The Header is created on the first title, so a title alone gives the handler a Header;
		// an existing Header is reused and only its title is replaced.
		if (handler.header == null) {
			handler.header = new Header();
		}

		handler.header.title = title;
	}
}
