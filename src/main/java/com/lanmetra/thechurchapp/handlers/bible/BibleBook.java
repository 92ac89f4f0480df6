package com.lanmetra.thechurchapp.handlers.bible;

/**
 * One book entry from the book list JSON: the id used in content paths and the name shown to the
 * reader.
 */
public class BibleBook {
	/**
	 * BibleBookAdapter compares it with BibleHandler.book to mark the current row.
	 */
	public String bookId;
	public String bookName;

	public BibleBook() {}
}
