/*
 * Stores the organizationid element's text in the handler, cleaned with cleanId instead of the
 * cleanText used by this package's other listeners.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class OrganizationIdListener implements EndTextElementListener {
	final BibleXmlParser owner;
	final BibleHandler bibleHandler;
	
	OrganizationIdListener(BibleXmlParser owner, BibleHandler bibleHandler) {
		this.owner = owner;
		this.bibleHandler = bibleHandler;
	}

	@Override
	public void end(String textValue) {
		bibleHandler.organizationId = StringUtils.cleanId("BibleParser", textValue);
	}
}
