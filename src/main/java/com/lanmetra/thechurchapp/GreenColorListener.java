/*
 * Stores the sanitized green text in the parser; HeaderEndListener uses it, with red and blue,
 * only when no hex value was given.
 */
package com.lanmetra.thechurchapp;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class GreenColorListener implements EndTextElementListener {

	final ApplicationStructureParser parser;

	GreenColorListener(ApplicationStructureParser _parser) {
		this.parser = _parser;
	}

	@Override
	public void end(String body) {
		this.parser.colorGreen = StringUtils.sanitize("Structure", body);
	}
}
