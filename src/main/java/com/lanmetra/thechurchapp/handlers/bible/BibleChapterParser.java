/*
 * Turns a JSON response text into BibleChapter items. parse trims the text and accepts only a
 * braced object, then reads its "chapters" array and copies chapter_id, chapter_name and default
 * from each entry. Problems are logged and absorbed rather than thrown: a bad entry is dropped, a
 * missing array gives an empty list, and text that is not an object gives null.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BibleChapterParser implements ItemParser<BibleChapter> {
	private List<BibleChapter> parseChapters(JSONObject json) {
		List<BibleChapter> chapters = new ArrayList<BibleChapter>();
		JSONArray chapterArray = getChapterArray(json);
		// A missing or non-array "chapters" key yields an empty list, not null.
		if (chapterArray == null) {
			return chapters;
		}
		for (int i = 0; i < chapterArray.length(); i++) {
			JSONObject chapterObject = getChapterObject(chapterArray, i);
			BibleChapter chapter = parseChapter(chapterObject);
			// An entry that is not an object, or that lacks any of the three keys, comes back null
			// and is skipped, so the list can be shorter than the array.
			if (chapter != null) {
				chapters.add(chapter);
			}
		}
		return chapters;
	}

	private JSONObject getChapterObject(JSONArray chapterArray, int i) {
		JSONObject chapterObject = null;
		
		try {
			chapterObject = chapterArray.getJSONObject(i);
		}
		catch (JSONException ex) {
			Log.e("BibleChapterParser", ex.toString());
		}
		
		return chapterObject;
	}

	private JSONArray getChapterArray(JSONObject json) {
		JSONArray chapterArray = null;
		
		try {
			chapterArray = json.getJSONArray("chapters");
		}
		catch (JSONException ex) {
			Log.e("BibleChapterParser", ex.toString());
		}
		
		return chapterArray;
	}


	private JSONObject toJsonObject(String jsonText) {
		String trimmedJson = jsonText.trim();
		// Only braced text is tried. A JSON array or malformed text returns null without a log
		// entry.
		if (trimmedJson.startsWith("{") && trimmedJson.endsWith("}")) {
			try {
				return new JSONObject(trimmedJson);
			}
			catch (JSONException ex) {

			}
		}
		return null;
	}
	
	private BibleChapter parseChapter(JSONObject json) {
		BibleChapter chapter = null;
		
		if (json != null) {
			try {
				BibleChapter parsed = new BibleChapter();
				parsed.chapterId = json.getString("chapter_id");
				parsed.chapterName = json.getString("chapter_name");
				parsed.isDefault = json.getString("default");
				chapter = parsed;
			}
			catch (JSONException ex) {
				Log.e("BibleChapterParser", ex.toString());
			}
		}
		
		return chapter; 
	}

	@Override
	public List<BibleChapter> parse(String jsonText) {
		// Null marks unusable text. BibleListFragment.onDataLoaded treats null and an empty list
		// alike as an error.
		List<BibleChapter> chapters = null;
		JSONObject json = toJsonObject(jsonText);
		if (json != null) {
			chapters = parseChapters(json);
		}
		return chapters;
	}
}
