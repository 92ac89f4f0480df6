/*
 * Uses handler text only when handlerName is still null; since handlerandroid always overwrites,
 * handlerandroid wins in either order within a tab.
 */
package com.lanmetra.thechurchapp;

import android.sax.EndTextElementListener;

class HandlerListener implements EndTextElementListener {

	final ApplicationStructureParser parser;

	HandlerListener(ApplicationStructureParser _parser) {
		this.parser = _parser;
	}

	@Override
	public void end(String body) {
		if (this.parser.handlerName == null) {
			this.parser.handlerName = body;
		}
	}

}
