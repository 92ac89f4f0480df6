/*
 * Converts java.net.URL values to and from JSON strings for Gson and is registered through
 * FACTORY; null maps to JSON null in both directions.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lanmetra.util.StringUtils;

import java.io.IOException;
import java.net.URL;

@SuppressWarnings("unused")
public final class UrlTypeAdapter extends TypeAdapter<URL>
{
    public static final TypeAdapterFactory FACTORY = new UrlTypeAdapterFactory();
    
    private final Gson gson;
    private final TypeToken<?> typeToken;
    
    public UrlTypeAdapter(Gson gson, TypeToken<?> typeToken)
    {
        this.gson = gson;
        this.typeToken = typeToken;
    }
    
    /**
     * @see com.google.gson.TypeAdapter#read(com.google.gson.stream.JsonReader)
     */
    @Override
    public URL read(JsonReader reader) throws IOException
    {
        URL url = null;
        // A JSON null must be consumed with nextNull, or the reader would stay on that token.
        if (reader.peek() == JsonToken.NULL)
        {
            reader.nextNull();
        }
        else
        {
            String stringUrl = reader.nextString();
            // nextString also accepts a JSON number as text; the result of StringUtils.parseUrl,
            // including for bad input, becomes the value.
            url = StringUtils.parseUrl("UrlTypeAdapter", stringUrl);
        }
        return url;
    }
    
    /**
     * @see com.google.gson.TypeAdapter#write(com.google.gson.stream.JsonWriter, java.lang.Object)
     */
    @Override
    public void write(JsonWriter writer, URL url) throws IOException
    {
        // Writes the toString form, which read parses back.
        if(url != null)
            writer.value(url.toString());
        else
            writer.nullValue();
    }
}
