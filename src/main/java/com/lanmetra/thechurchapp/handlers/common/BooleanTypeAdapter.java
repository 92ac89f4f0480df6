/*
 * Gson adapter for boxed Boolean values, built through FACTORY and registered by
 * ActionHandler.createGsonBuilder, that keeps JSON null as a null Boolean in both directions
 * instead of turning it into a primitive value.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class BooleanTypeAdapter extends TypeAdapter {

	public static final TypeAdapterFactory FACTORY = new BooleanTypeAdapterFactory();
	
	private final Gson gson;
	private final TypeToken<?> typeToken;
	
	public BooleanTypeAdapter(Gson gson, TypeToken<?> typeToken) {
		super();
		this.gson = gson;
		this.typeToken = typeToken;
	}

	/**
	 * A JSON null is consumed with nextNull so the reader moves past it, and the method returns
	 * null; any other token is read with nextBoolean.
	 */
	public Boolean readBoolean(JsonReader input) throws IOException  {
    	Boolean read = null;
    	
    	if(input.peek() == JsonToken.NULL) {
    		input.nextNull();
    	}
    	else {
    		read = new Boolean(input.nextBoolean());
    	}
    	
    	return read;
	}
	
	/**
	 * A null field is written as an explicit JSON null, not as false.
	 */
	public void writeBoolean(JsonWriter output, Boolean value) throws IOException { 
    	if(value != null) output.value(value.booleanValue());
    	else output.nullValue();	
	}
	
	@Override
	public Object read(JsonReader in) throws IOException {
		return readBoolean(in);
	}

	@Override
	public void write(JsonWriter out, Object value) throws IOException {
		writeBoolean(out, (Boolean) value);
	}	
}
