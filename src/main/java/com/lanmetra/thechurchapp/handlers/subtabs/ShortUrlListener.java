/*
 * Stores the text of a tab's short_url element on the shared parser until TabEndListener applies
 * it to that tab's handler.
 */
package com.lanmetra.thechurchapp.handlers.subtabs;

import android.sax.EndTextElementListener;

class ShortUrlListener implements EndTextElementListener {
	final SubtabsParser parser;
	
	ShortUrlListener(SubtabsParser parser) {
		this.parser = parser;
	}
	
	@Override
	public void end(String body) {
		parser.shortUrl = body;
	}
}
