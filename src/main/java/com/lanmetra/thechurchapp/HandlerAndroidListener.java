/*
 * Sets the tab's handler name from handlerandroid unconditionally, so it overrides any value
 * HandlerListener stored from handler.
 */
package com.lanmetra.thechurchapp;

import android.sax.EndTextElementListener;

class HandlerAndroidListener implements EndTextElementListener {

	final ApplicationStructureParser parser;

	HandlerAndroidListener(ApplicationStructureParser _parser) {
		this.parser = _parser;
	}
	@Override
	public void end(String body) {
		this.parser.handlerName = body;
	}
}
