/*
 * Stores the cleaned languagetoload text as the handler's language, the first path segment of the
 * content, chapter list and playlist URLs.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class LanguageListener implements EndTextElementListener {
	final BibleXmlParser owner;
	final BibleHandler handler;
	
	LanguageListener(BibleXmlParser owner, final BibleHandler handler) {
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public void end(String textValue) {
		handler.language = StringUtils.cleanText("BibleParser", textValue);
	}
}
