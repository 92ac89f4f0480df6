/*
 * Stores the sanitized blue text in the parser; HeaderEndListener uses it, with red and green,
 * only when no hex value was given.
 */
package com.lanmetra.thechurchapp;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class BlueColorListener implements EndTextElementListener {

	final ApplicationStructureParser parser;

	BlueColorListener(ApplicationStructureParser _parser) {
		this.parser = _parser;
	}
	@Override
	public void end(String body) {
		this.parser.colorBlue = StringUtils.sanitize("Structure", body);
	}
}
