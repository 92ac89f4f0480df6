/*
 * When the required organization element ends, copies its cleaned text into the handler's
 * organization field. A missing element makes the whole parse fail.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class OrganizationListener implements EndTextElementListener {
	final BibleXmlParser owner;
	final BibleHandler bibleHandler;
	
	OrganizationListener(BibleXmlParser owner, BibleHandler bibleHandler) {
		this.owner = owner;
		this.bibleHandler = bibleHandler;
	}

	@Override
	public void end(String textValue) {
		bibleHandler.organization = StringUtils.cleanText("BibleParser", textValue);
	}
}
