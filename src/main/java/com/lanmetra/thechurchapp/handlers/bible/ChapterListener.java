/*
 * When the chaptertoload element ends, cleans its text and passes it to
 * BibleXmlParser.setBookAndChapter, which fills the handler's book and chapter.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class ChapterListener implements EndTextElementListener {
	final BibleXmlParser owner;
	final BibleXmlParser parser;
	final BibleHandler handler;
	
	ChapterListener(BibleXmlParser owner, final BibleXmlParser parser, final BibleHandler handler) {
		this.owner = owner;
		this.parser = parser;
		this.handler = handler;
	}

	@Override
	public void end(String textValue) {
		// Book and chapter both come from this single path value.
		parser.setBookAndChapter(handler, StringUtils.cleanText("BibleParser", textValue));
	}
}
