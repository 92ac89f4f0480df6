/*
 * Stores the sanitized icon text for the current tab until NavItemEndListener copies it into the
 * item and clears it.
 */
package com.lanmetra.thechurchapp;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class IconListener implements EndTextElementListener {

	final ApplicationStructureParser parser;

	IconListener(ApplicationStructureParser _parser) {
		this.parser = _parser;
	}
	@Override
	public void end(String body) {
		this.parser.itemIcon = StringUtils.sanitize("Structure", body);
	}
}
