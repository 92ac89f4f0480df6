package com.lanmetra.thechurchapp.handlers.bible;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a JSON object with a "books" array into books. A missing array gives an empty list, and
 * input that is not an object gives null.
 */
public class BibleBookParser implements ItemParser<BibleBook> {
	private List<BibleBook> parseBooks(JSONObject json) {
		List<BibleBook> books = new ArrayList<BibleBook>();
		JSONArray bookArray = getBookArray(json);
		if (bookArray == null) {
			return books;
		}
		for (int i = 0; i < bookArray.length(); i++) {
			JSONObject bookObject = getBookObject(bookArray, i);
			BibleBook book = parseBook(bookObject);
			if (book != null) {
				books.add(book);
			}
		}
		return books;
	}

	private JSONObject getBookObject(JSONArray bookArray, int i) {
		JSONObject bookObject = null;

		try {
			bookObject = bookArray.getJSONObject(i);
		}
		catch (JSONException ex) {
			Log.e("BibleBookParser", ex.toString());
		}

		return bookObject;
	}

	private JSONArray getBookArray(JSONObject json) {
		JSONArray bookArray = null;

		try {
			bookArray = json.getJSONArray("books");
		}
		catch (JSONException ex) {
			Log.e("BibleBookParser", ex.toString());
		}

		return bookArray;
	}

	private JSONObject toJsonObject(String jsonText) {
		String trimmedJson = jsonText.trim();
		if (trimmedJson.startsWith("{") && trimmedJson.endsWith("}")) {
			try {
				return new JSONObject(trimmedJson);
			}
			catch (JSONException ex) {

			}
		}
		return null;
	}

	/**
	 * Both fields are required; a missing key drops the book.
	 */
	private BibleBook parseBook(JSONObject json) {
		BibleBook book = null;

		if (json != null) {
			try {
				BibleBook parsed = new BibleBook();
				parsed.bookId = json.getString("book_id");
				parsed.bookName = json.getString("book_name");
				book = parsed;
			}
			catch (JSONException ex) {
				Log.e("BibleBookParser", ex.toString());
			}
		}

		return book;
	}

	@Override
	public List<BibleBook> parse(String jsonText) {
		List<BibleBook> books = null;
		JSONObject json = toJsonObject(jsonText);
		if (json != null) {
			books = parseBooks(json);
		}
		return books;
	}
}
