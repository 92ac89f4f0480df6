/*
 * Records the text of one parsed element as the parser's handler name, but only as a fallback.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

class ParserDefaultTextListener implements EndTextElementListener {
	final MediaDetailParser parser;

	ParserDefaultTextListener(MediaDetailParser theParser) {
		parser = theParser;
	}

	@Override
	public void end(String defaultName) {
		// A name already set is kept, and ParserTextListener overwrites this one, so its name wins
		// in either order.
		if (parser.handlerName == null) {
			parser.handlerName = defaultName;
		}
	}
}
