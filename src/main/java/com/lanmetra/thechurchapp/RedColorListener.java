/*
 * Stores the sanitized red text; HeaderEndListener converts red, green and blue only when red is
 * set and hex is not.
 */
package com.lanmetra.thechurchapp;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class RedColorListener implements EndTextElementListener {

	final ApplicationStructureParser parser;

	RedColorListener(ApplicationStructureParser _parser) {
		this.parser = _parser;
	}
	@Override
	public void end(String body) {
		this.parser.colorRed = StringUtils.sanitize("Structure", body);
	}
}
