/*
 * Sets the tab's link from linkandroid unconditionally, overriding any url value, so linkandroid
 * wins whatever the element order.
 */
package com.lanmetra.thechurchapp;

import android.sax.EndTextElementListener;

class LinkAndroidListener implements EndTextElementListener {

	final ApplicationStructureParser parser;

	LinkAndroidListener(ApplicationStructureParser _parser) {
		this.parser = _parser;
	}
	@Override
	public void end(String body) {
		this.parser.itemLink = body;
	}
}
