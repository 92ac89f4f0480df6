/*
 * Turns a JSON text into a list of BibleVolume records. parse checks that the trimmed text is
 * wrapped in braces and builds a JSONObject. parseTranslations then takes the array stored under
 * the first key that the object's key iterator yields. Each element of that array goes through
 * parseTranslation, and elements that fail are dropped. The result is null when the text is not a
 * brace-wrapped object or does not parse. It is an empty list when the first value is missing or
 * is not an array.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a json response and returns a list of bible translations
 */
public class BibleTranslationParser implements ItemParser<BibleVolume> {
    private static final String LOG_TAG = "BibleTranslationParser";

    /**
     * The list can be shorter than the array. Elements that are not objects, or that lack any
     * required field, come back as null and are skipped. For example, a 5-element array with one
     * bad entry yields 4 volumes.
     */
    private List<BibleVolume> parseTranslations(JSONObject json) {
        List<BibleVolume> list = new ArrayList<BibleVolume>();

        JSONArray jsonItems = getFirstArray(json);
        if (jsonItems == null) {
            return list;
        }
        for (int index = 0; index < jsonItems.length(); index++) {
            JSONObject jsonItem = getJsonObjectAt(jsonItems, index);
            BibleVolume b = parseTranslation(jsonItem);

            if (b != null) {
                list.add(b);
            }
        }

        return list;
    }

    /**
     * Returns null instead of throwing when the element at position is not a JSONObject.
     * parseTranslation treats that null as an entry to skip.
     */
    private JSONObject getJsonObjectAt(JSONArray jsonItems, int position) {
        JSONObject json = null;

        try {
            json = jsonItems.getJSONObject(position);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }

        return json;
    }

    /**
     * Looks only at the first key the iterator returns, so any other top-level keys are ignored.
     * For {"volumes":[...]}, this returns the array under "volumes". It returns null for an empty
     * object or when that first value is not an array.
     */
    private JSONArray getFirstArray(JSONObject json) {
        JSONArray array = null;

        try {
            Iterator<?> keys = json.keys();
            if (keys.hasNext()) {
                array = json.getJSONArray(keys.next().toString());
            }
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.toString());
        }

        return array;
    }

    /**
     * The brace check rejects arrays and bare values before any parsing, so " [1] " gives null. A
     * parse failure also gives null. The argument must not be null because trim is called on it
     * directly.
     */
    private JSONObject toJsonObject(String json) {
        JSONObject obj = null;

        String trimmedJson = json.trim();

        if (trimmedJson.startsWith("{") && trimmedJson.endsWith("}")) {
            try {
                obj = new JSONObject(trimmedJson);
            } catch (JSONException e) {}
        }

        return obj;
    }

    /**
     * Every listed key, including the "delivery" array, is required. One missing key throws, and
     * the whole volume becomes null rather than partly filled. getString also accepts non-string
     * JSON values and returns their text, so a boolean right_to_left arrives as "true".
     */
    private BibleVolume parseTranslation(JSONObject json) {
        BibleVolume vol = null;

        if (json != null) {
            try {
                vol = new BibleVolume();
                vol.damId = json.getString("dam_id");
                vol.fcbhId = json.getString("fcbh_id");
                vol.volumeName = json.getString("volume_name");
                vol.status = json.getString("status");
                vol.expiration = json.getString("expiration");
                vol.languageCode = json.getString("language_code");
                vol.languageName = json.getString("language_name");
                vol.languageEnglish = json.getString("language_english");
                vol.languageIso = json.getString("language_iso");
                vol.languageIsoName = json.getString("language_iso_name");
                vol.versionCode = json.getString("version_code");
                vol.versionName = json.getString("version_name");
                vol.versionEnglish = json.getString("version_english");
                vol.collectionCode = json.getString("collection_code");
                vol.collectionName = json.getString("collection_name");
                vol.updatedOn = json.getString("updated_on");
                vol.rightToLeft = json.getString("right_to_left");
                vol.sku = json.getString("sku");
                vol.media = json.getString("media");
                vol.mediaType = json.getString("media_type");

                // Each delivery entry is stored as the toString of its JSON value, whatever that
                // value's type.
                vol.deliveries = new ArrayList<String>();
                JSONArray deliveriesJson = json.getJSONArray("delivery");
                for (int i = 0; i < deliveriesJson.length(); i++) {
                    vol.deliveries.add(deliveriesJson.get(i).toString());
                }
            } catch (JSONException e) {
                Log.e(LOG_TAG, e.toString());
                vol = null;
            }
        }

        return vol;
    }

    /**
     * Returns null for input that is not an object. Otherwise it returns a list that may be empty,
     * so callers must handle both cases.
     */
    @Override
    public List<BibleVolume> parse(String json) {
        List<BibleVolume> translations = null;

        JSONObject jsonObject = toJsonObject(json);
        if (jsonObject != null) {
            translations = parseTranslations(jsonObject);
        }

        return translations;
    }

}
