/*
 * Reads the Bible configuration XML into the given BibleHandler through Android SAX listeners,
 * each copying one child element's cleaned text into a handler field. The chapter element is split
 * into book and chapter. Only after a successful parse does it flag the Bible text for reload.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;

public class BibleXmlParser implements FeedParser {
	final void setBookAndChapter(BibleHandler bibleHandler, String textValue) {
		String[] parts = textValue.split("\\/");
		// Text with fewer than seven slash-separated parts falls back to Mark, chapter 1.
		if (parts == null || parts.length == 0 || parts.length < 7) {
			bibleHandler.book = "Mark";
			bibleHandler.chapter = "1";
		}
		else {
			// These are the sixth and seventh segments: a/b/c/d/e/John/3 gives book John and
			// chapter 3. A leading slash counts as an empty first part.
			bibleHandler.book = parts[5];
			bibleHandler.chapter = parts[6];
		}
	}
	
	@Override
	public void parse(String xmlText, ActionHandler actionHandler) {
		BibleHandler bibleHandler = (BibleHandler) actionHandler;

		RootElement root = new RootElement("data");
		root.requireChild("organizationid").setEndTextElementListener(new OrganizationIdListener(this, bibleHandler));
		root.requireChild("organization").setEndTextElementListener(new OrganizationListener(this, bibleHandler));
		root.requireChild("chaptertoload").setEndTextElementListener(new ChapterListener(this, this, bibleHandler));
		// This is the only optional child. A missing required child makes Xml.parse fail, and the
		// failure surfaces as a RuntimeException.
		root.getChild("audiodisplayurl").setEndTextElementListener(new AudioUrlListener(this, bibleHandler));
		root.requireChild("languagetoload").setEndTextElementListener(new LanguageListener(this, bibleHandler));
		root.requireChild("versiontoload").setEndTextElementListener(new VersionListener(this, bibleHandler));

		try {
			Xml.parse(xmlText, root.getContentHandler());
			// Set only after the whole document parses, so a failed parse leaves the flag
			// unchanged.
			bibleHandler.shouldReloadBibleText = true;
			Log.i("BibleParser", "Parsed");
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
}
