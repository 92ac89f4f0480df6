/*
 * Converts android Uri values to and from JSON strings for Gson and is registered through FACTORY;
 * null maps to JSON null in both directions.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lanmetra.util.StringUtils;

import java.io.IOException;

public final class UriTypeAdapter extends TypeAdapter<Uri>
{
	public static final TypeAdapterFactory FACTORY = new UriTypeAdapterFactory();
	
	@SuppressWarnings("unused")
	private final Gson gson;
	private final TypeToken<?> typeToken;

	public UriTypeAdapter(Gson gson, TypeToken<?> typeToken)
	{
		this.gson = gson;
		this.typeToken = typeToken;
	}
	
	/**
	 * @see com.google.gson.TypeAdapter#read(com.google.gson.stream.JsonReader)
	 */
	@Override
	public Uri read(JsonReader reader) throws IOException
	{
		Uri uri = null;
		// A JSON null must be consumed with nextNull, or the reader would stay on that token.
		if (reader.peek() == JsonToken.NULL)
		{
			reader.nextNull();
		}
		else
		{
			String stringUri = reader.nextString();
			// Parsing is left to StringUtils.parseUri, and whatever it returns, including for bad
			// input, becomes the value.
			uri = StringUtils.parseUri("UrlTypeAdapter", stringUri);
		}
		return uri;
	}

	/**
	 * @see com.google.gson.TypeAdapter#write(com.google.gson.stream.JsonWriter, java.lang.Object)
	 */
	@Override
	public void write(JsonWriter writer, Uri url) throws IOException
	{
		// Writes the toString form, which read parses back.
		if(url != null)
			writer.value(url.toString());
		else
			writer.nullValue();
	}
}
