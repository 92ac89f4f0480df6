/*
 * Sets the parser's handler name from the text of one parsed element, overwriting any earlier
 * name, including one from ParserDefaultTextListener.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

class ParserTextListener implements EndTextElementListener {
	final MediaDetailParser parser;

	ParserTextListener(MediaDetailParser theParser) {
		parser = theParser;
	}

	@Override
	public void end(String handlerName) {
		parser.handlerName = handlerName;
	}
}
