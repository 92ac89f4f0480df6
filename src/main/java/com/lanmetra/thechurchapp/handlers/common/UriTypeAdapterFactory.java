/*
 * Gson factory that gives a UriTypeAdapter for Uri and its subtypes; returning null for any other
 * type lets Gson fall through to other factories.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

final class UriTypeAdapterFactory implements TypeAdapterFactory
{
	/**
	 * @see com.google.gson.TypeAdapterFactory#create(Gson, TypeToken)
	 */
	@Override
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type)
	{
		// The match uses isAssignableFrom, so subclasses of Uri also use this adapter.
		return !Uri.class.isAssignableFrom(type.getRawType()) ? null : (TypeAdapter<T>)new UriTypeAdapter(gson, type);
	}
}
