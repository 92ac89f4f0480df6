/*
 * Gson adapter for SharingData, obtained through FACTORY. Reading consumes a JSON object and
 * copies share text from the first action of each item, while writing drops the value. The raw
 * read and write overrides hand off to parseShare and writeShare.
 */
package com.lanmetra.util.share;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.SharingData;

import java.io.IOException;

/**
 * Gson adapter that reads SharingData from an object with an "items" array; writing produces a
 * null value.
 */
public final class ShareTypeAdapter extends TypeAdapter {
	public static final TypeAdapterFactory FACTORY = new ShareAdapterFactory();

	private final Gson gson;
	private final TypeToken<?> typeToken;

	public ShareTypeAdapter(Gson gson, TypeToken<?> typeToken) {
		this.gson = gson;
		this.typeToken = typeToken;
	}

	public void writeShare(JsonWriter writer, SharingData data) {
		try {
			writer.nullValue();
		} catch (IOException e) {
			throw new JsonIOException(e);
		}
	}

	public SharingData parseShare(JsonReader reader) throws IOException {
		SharingData data = null;
		// A JSON null is consumed and yields null rather than an empty SharingData.
		if (reader.peek() == JsonToken.NULL) {
			reader.nextNull();
		} else {
			data = new SharingData();
			
			// get the actions off the item
			JsonObject mediaSetItem = gson.getAdapter(JsonObject.class).read(reader);
			if (mediaSetItem != null && mediaSetItem.has("items")) {
				
				JsonArray itemArray = mediaSetItem.getAsJsonArray("items");
				if (itemArray != null) {
					for (JsonElement element : itemArray) { 
						// Each item must be a JSON object, as getAsJsonObject throws for anything
						// else.
						JsonObject jsonObject = element.getAsJsonObject();
						
						// only the first action of each item is used
						JsonArray actions = jsonObject.has("actions") ? jsonObject.getAsJsonArray("actions") : null;
						JsonObject action = actions != null && actions.size() > 0 ? actions.get(0).getAsJsonObject() : null;
						String handler = action != null ? StringUtils.getString(action, "handler") : null;
						
						// Items are applied in order, so with two defaultShare items the second
						// one's body and url win. Other handlers leave data unchanged.
						if ("defaultShare".equals(handler)) {
							
							data.setBody(StringUtils.getString(action, "body"));
							data.setUrl(StringUtils.getString(action, "url"));
							
						} else if ("htmlShare".equals(handler)) {
							
							data.setHtmlBody(StringUtils.getString(action, "body"));
						}
					}
				}
			}
		}
		return data;
	}

	@Override
	public Object read(JsonReader reader) throws IOException {
		return parseShare(reader);
	}

	@Override
	public void write(JsonWriter writer, Object value) {
		// The cast holds because FACTORY hands this adapter only to SharingData types.
		SharingData data = (SharingData)value;
		writeShare(writer, data);
	}
}
