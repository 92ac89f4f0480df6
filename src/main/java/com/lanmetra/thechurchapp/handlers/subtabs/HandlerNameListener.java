/*
 * Stores the text of a tab's handler element on the shared parser, where TabEndListener reads it
 * when the tab closes.
 */
package com.lanmetra.thechurchapp.handlers.subtabs;

import android.sax.EndTextElementListener;

class HandlerNameListener implements EndTextElementListener {
	final SubtabsParser parser;
	
	HandlerNameListener(SubtabsParser parser) {
		this.parser = parser;
	}
	
	@Override
	public void end(String body) {
		parser.handlerType = body;
	}
}
