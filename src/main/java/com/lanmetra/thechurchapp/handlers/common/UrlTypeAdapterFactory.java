/*
 * Gson factory that gives a UrlTypeAdapter for java.net.URL and returns null for every other type.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.net.URL;

final class UrlTypeAdapterFactory implements TypeAdapterFactory
{
	/**
	 * @see com.google.gson.TypeAdapterFactory#create(Gson, TypeToken)
	 */
	@Override
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type)
	{
		// URL is a final class, so only URL itself passes this check.
		return !URL.class.isAssignableFrom(type.getRawType()) ? null : (TypeAdapter<T>)new UrlTypeAdapter(gson, type);
	}
}
