package com.lanmetra.thechurchapp.handlers.bible;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a JSON object with a "books" array into books, by the rules of the chapter list: input
 * that is not an object gives null, a missing array gives an empty list, and an entry without
 * "book_id" or "book_name" is dropped.
 */
public class BibleBookParser implements ItemParser<BibleBook> {
	@Override
	public List<BibleBook> parse(String jsonText) {
		// jsonText must not be null; only text that is not an object returns null.
		String trimmedJson = jsonText.trim();
		// A shape check before parsing, so arrays or plain text return null without an exception.
		if (!trimmedJson.startsWith("{") || !trimmedJson.endsWith("}")) {
			return null;
		}
		try {
			JSONArray bookArray = new JSONObject(trimmedJson).optJSONArray("books");
			List<BibleBook> books = new ArrayList<BibleBook>();
			for (int i = 0; bookArray != null && i < bookArray.length(); i++) {
				JSONObject bookObject = bookArray.optJSONObject(i);
				// Entries that are not objects, or that lack either key, are skipped rather than
				// failing the list.
				if (bookObject != null && bookObject.has("book_id") && bookObject.has("book_name")) {
					BibleBook book = new BibleBook();
					book.bookId = bookObject.getString("book_id");
					book.bookName = bookObject.getString("book_name");
					books.add(book);
				}
			}
			return books;
		}
		catch (JSONException ex) {
			// Reached only when the top-level object is malformed, since bad entries were skipped
			// above.
			Log.e("BibleBookParser", ex.toString());
			return null;
		}
	}
}
