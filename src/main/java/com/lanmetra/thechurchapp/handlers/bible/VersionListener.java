/*
 * Stores the cleaned versiontoload text as the handler's version, the second path segment of the
 * content, chapter list and playlist URLs.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class VersionListener implements EndTextElementListener {
	final BibleXmlParser owner;
	final BibleHandler handler;
	
	VersionListener(BibleXmlParser owner, final BibleHandler handler) {
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public void end(String textValue) {
		handler.version = StringUtils.cleanText("BibleParser", textValue);
	}
}
