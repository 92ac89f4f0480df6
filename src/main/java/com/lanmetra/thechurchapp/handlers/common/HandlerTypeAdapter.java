/*
 * Reads ActionHandler values from JSON for Gson and is registered through FACTORY. A JSON null
 * gives null. An object bound to a concrete handler subclass is built by Gson's delegate adapter.
 * Otherwise the object, or the first element of an array, goes to ActionHandler.CreateHandler,
 * which picks the handler. Any other JSON shape gives null.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class HandlerTypeAdapter extends TypeAdapter<ActionHandler>
{
	public static final TypeAdapterFactory FACTORY = new HandlerTypeAdapterFactory();

	private final Gson gson;
	private final TypeToken<?> typeToken;
	private final TypeAdapter delegateAdapter;

	public HandlerTypeAdapter(Gson gson, TypeToken<?> typeToken, TypeAdapter delegateAdapter)
	{
		this.gson = gson;
		this.typeToken = typeToken;
		this.delegateAdapter = delegateAdapter;
	}

	@Override
	public void write(JsonWriter out, ActionHandler value) {}

	@Override
	public ActionHandler read(JsonReader jsonReader) throws IOException
	{
		ActionHandler handlerCore = null;
		if (jsonReader.peek() == JsonToken.NULL)
		{
			// The null token must be consumed, or the reader would stay on it for the next value.
			jsonReader.nextNull();
		}
		else
		{
			// re-hydrate JsonElement from reader
			JsonElement jsonElement = gson.getAdapter(JsonElement.class).read(jsonReader);
			JsonObject jsonObject = null;
			if (jsonElement.isJsonObject())
			{
				jsonObject = jsonElement.getAsJsonObject();
				Class<?> handlerType = typeToken.getRawType();
				// A field declared as ActionHandler itself skips the delegate, and CreateHandler
				// below chooses the handler.
				if (ActionHandler.class != handlerType)
				{
					handlerCore = (ActionHandler)delegateAdapter.fromJsonTree(jsonObject);
				}
			}
			if (handlerCore == null)
			{
				if (jsonElement.isJsonArray())
				{
					JsonArray jsonArray = jsonElement.getAsJsonArray();
					JsonElement jsonArrayElement = null;
					// For example, [] or [5] leaves jsonObject null and the method returns null,
					// while [{...},{...}] uses only the first object.
					if (jsonArray != null && jsonArray.size() > 0)
					{
						jsonArrayElement = jsonArray.get(0);
					}
					
					if (jsonArrayElement != null && jsonArrayElement.isJsonObject())
					{
						jsonObject = jsonArrayElement.getAsJsonObject();
					}
				}
				if (jsonObject != null)
				{
					handlerCore = ActionHandler.CreateHandler(jsonObject);
				}
				if (handlerCore != null)
				{
					Gson handlerGson = handlerCore.createGsonBuilder().create();
					handlerGson.fromJson(jsonObject, handlerCore.getClass());
				}
			}
		}
		return handlerCore;
	}
}
