/*
 * Stores the text of a tab's url element on the parser for TabEndListener to build the handler.
 */
package com.lanmetra.thechurchapp.handlers.subtabs;

import android.sax.EndTextElementListener;

class UrlListener implements EndTextElementListener {
	final SubtabsParser parser;
	
	UrlListener(SubtabsParser parser) {
		this.parser = parser;
	}
	
	@Override
	public void end(String body) {
		parser.url = body;
	}
}
