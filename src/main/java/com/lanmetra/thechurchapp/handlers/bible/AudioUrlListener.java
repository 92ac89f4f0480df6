/*
 * Copies the cleaned text of the optional audiodisplayurl element into the handler's
 * audioDisplayUrl when the SAX parser reaches that element's end.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class AudioUrlListener implements EndTextElementListener {
	final BibleXmlParser owner;
	final BibleHandler handler;
	
	AudioUrlListener(BibleXmlParser owner, final BibleHandler handler) {
		this.owner = owner;
		this.handler = handler;
	}

	@Override
	public void end(String textValue) {
		handler.audioDisplayUrl = StringUtils.cleanText("BibleParser", textValue);
	}
}
