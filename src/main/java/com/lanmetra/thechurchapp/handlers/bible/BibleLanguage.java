/*
 * Plain data holder for one language entry from the language list JSON, filled by
 * BibleLanguageParser, with a multi-line toString for logging.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import java.util.ArrayList;
import java.util.List;

public class BibleLanguage {
	private static String infoFormat = "Bible Language:\n" +
			"\tLanguage Name: %s\n" +
			"\tEnglish Name: %s\n" +
			"\tLanguage Code: %s\n" +
			"\tLanguage ISO: %s\n" +
			"\tLanguage ISO Name: %s\n" +
			"\tMedia: %s\n" +
			"\tDelivery: %s\n";
	
	public String languageName;
	public String englishName;
	public String languageCode;
	public String languageIso;
	public String languageIsoName;
	/**
	 * The lists start empty. The parser replaces the media and delivery lists with its own lists
	 * and does not fill sources.
	 */
	public List<String> mediaTypes = new ArrayList<String>();
	public List<String> deliveryMethods = new ArrayList<String>();
	public List<BibleSource> sources = new ArrayList<BibleSource>();

	@Override
	public String toString() {
		return String.format(infoFormat, languageName, englishName, languageCode, languageIso, languageIsoName, mediaTypes.toString(), deliveryMethods.toString(), sources.toString());
	}	
}
