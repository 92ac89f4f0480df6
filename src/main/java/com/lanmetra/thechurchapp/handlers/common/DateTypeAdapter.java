package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lanmetra.util.StringUtils;

import java.io.IOException;
import java.util.Date;

/**
 * For enhancing GSON deserialization of Date values.  Parses date strings
 * into Date objects; serialization writes a null value.
 * 
 * @see UrlTypeAdapter
 * @see UriTypeAdapter
 * @see BooleanTypeAdapter
 */
public final class DateTypeAdapter extends TypeAdapter {
	
	public static final TypeAdapterFactory FACTORY = new DateTypeAdapterFactory();

	private final Gson gson;
	private final TypeToken<?> typeToken;
	
	public DateTypeAdapter(Gson gson, TypeToken<?> typeToken) {
		super();
		this.gson = gson;
		this.typeToken = typeToken;
	}

    public Date readDate(JsonReader input) throws IOException  {
    	Date read = null;
    	
    	if(input.peek() == JsonToken.NULL) {
    		input.nextNull();
    	}
    	else {    		
    		// Parsing of the string is left to StringUtils.parseDate, which receives this tag.
    		read = StringUtils.parseDate("DateTypeAdapter", input.nextString());
    	}
    	
    	return read;
	}
	
	/**
	 * Writes a null value, so Date fields are lost when a handler is serialized through toJson.
	 */
	public void writeDate(JsonWriter output, Date date) {
		try {
			output.nullValue();
		} catch (IOException e) {
			throw new JsonIOException(e);
		}
	}

	@Override
	public Object read(JsonReader in) throws IOException {
		return readDate(in);
	}

	@Override
	public void write(JsonWriter out, Object value) {
		writeDate(out, (Date) value);
		
	}	
}
