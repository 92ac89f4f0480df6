package com.lanmetra.thechurchapp.handlers.bible;

/**
 * One chapter entry from the chapter list JSON. All fields are kept as text, including the
 * "default" flag.
 */
public class BibleChapter {
	public String chapterId;
	public String chapterName;
	/**
	 * The raw "default" value as text, not read as a boolean.
	 */
	public String isDefault;

	public BibleChapter() {}
}
