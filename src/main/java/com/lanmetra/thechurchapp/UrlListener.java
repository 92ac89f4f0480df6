/*
 * Fills the link from url only when it is still null; linkandroid always overwrites, so it wins in
 * either order.
 */
package com.lanmetra.thechurchapp;

import android.sax.EndTextElementListener;

class UrlListener implements EndTextElementListener {

	final ApplicationStructureParser parser;

	UrlListener(ApplicationStructureParser _parser) {
		this.parser = _parser;
	}

	@Override
	public void end(String body) {
		if (this.parser.itemLink == null) {
			this.parser.itemLink = body;
		}
	}
}
