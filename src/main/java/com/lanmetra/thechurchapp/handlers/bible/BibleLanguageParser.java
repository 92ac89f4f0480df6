/*
 * Converts a JSON response into BibleLanguage objects. parse accepts only text that trims to a
 * braced object, reads its "languages" array, and copies five string fields plus the media and
 * delivery string arrays from each entry. JSON problems are logged and absorbed, so the result
 * shrinks instead of failing: bad entries are dropped, a missing array gives an empty list, and
 * non-object text gives null.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BibleLanguageParser implements ItemParser<BibleLanguage> {
	private List<BibleLanguage> parseLanguages(JSONObject json) {
		List<BibleLanguage> languages = new ArrayList<BibleLanguage>();
		JSONArray languageArray = getLanguageArray(json);
		// A missing or non-array "languages" key yields an empty list, not null.
		if (languageArray == null) {
			return languages;
		}
		for (int i = 0; i < languageArray.length(); i++) {
			JSONObject languageObject = getLanguageObject(languageArray, i);
			BibleLanguage language = parseLanguage(languageObject);
			// An entry that is not an object, or that lacks any of the five string keys, is
			// skipped.
			if (language != null) {
				languages.add(language);
			}
		}
		return languages;
	}

	/**
	 * Each element is stored in its toString form, so numbers become text, for example 2 becomes
	 * "2". A missing or non-array key logs an error and returns an empty list, and the entry still
	 * parses.
	 */
	private List<String> parseStringArray(JSONObject json, String propertyName) {
		List<String> strings = new ArrayList<String>();

		try {
			JSONArray stringArray = json.getJSONArray(propertyName);
			for (int i = 0; i < stringArray.length(); i++) {
				String value = stringArray.get(i).toString();
				strings.add(value);
			}
		}
		catch (JSONException ex) {
			Log.e("BibleLanguageParser", ex.toString());
		}

		return strings;
	}

	private JSONObject getLanguageObject(JSONArray languageArray, int i) {
		JSONObject languageObject = null;

		try {
			languageObject = languageArray.getJSONObject(i);
		}
		catch (JSONException ex) {
			Log.e("BibleLanguageParser", ex.toString());
		}

		return languageObject;
	}

	private JSONArray getLanguageArray(JSONObject json) {
		JSONArray languageArray = null;

		try {
			languageArray = json.getJSONArray("languages");
		}
		catch (JSONException ex) {
			Log.e("BibleLanguageParser", ex.toString());
		}

		return languageArray;
	}


	private JSONObject toJsonObject(String jsonText) {
		String trimmedJson = jsonText.trim();
		// A JSON array or malformed text returns null without a log entry.
		if (trimmedJson.startsWith("{") && trimmedJson.endsWith("}")) {
			try {
				return new JSONObject(trimmedJson);
			}
			catch (JSONException ex) {

			}
		}
		return null;
	}

	private BibleLanguage parseLanguage(JSONObject json) {
		BibleLanguage language = null;

		if (json != null) {
			try {
				BibleLanguage parsed = new BibleLanguage();
				parsed.languageName = json.getString("language_name");
				parsed.englishName = json.getString("english_name");
				parsed.languageCode = json.getString("language_code");
				parsed.languageIso = json.getString("language_iso");
				parsed.languageIsoName = json.getString("language_iso_name");
				// Missing media or delivery arrays only leave these lists empty; they never reject
				// the entry.
				parsed.mediaTypes = parseStringArray(json, "media");
				parsed.deliveryMethods = parseStringArray(json, "delivery");
				language = parsed;
			}
			catch (JSONException ex) {
				Log.e("BibleLanguageParser", ex.toString());
			}
		}

		return language; 
	}

	@Override
	public List<BibleLanguage> parse(String jsonText) {
		// Null marks unusable text. An object without a "languages" key gives an empty list
		// instead.
		List<BibleLanguage> languages = null;
		JSONObject json = toJsonObject(jsonText);
		if (json != null) {
			languages = parseLanguages(json);
		}
		return languages;
	}
}
