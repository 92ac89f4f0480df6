/*
 * Stores the sanitized tab name until NavItemEndListener sets it on the item, logs it and clears
 * it.
 */
package com.lanmetra.thechurchapp;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class NameListener implements EndTextElementListener {

	final ApplicationStructureParser parser;

	NameListener(ApplicationStructureParser _parser) {
		this.parser = _parser;
	}

	@Override
	public void end(String body) {
		this.parser.itemName = StringUtils.sanitize("Structure", body);
	}
}
