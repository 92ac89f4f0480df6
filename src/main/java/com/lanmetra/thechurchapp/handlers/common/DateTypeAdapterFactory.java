/*
 * Gson factory that gives a DateTypeAdapter for Date and its subclasses; returning null lets Gson
 * try its other adapters for all other types.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.util.Date;

final class DateTypeAdapterFactory implements TypeAdapterFactory {
	@SuppressWarnings("unchecked")  
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
		Class<?> rawType = type.getRawType();
		if (!Date.class.isAssignableFrom(rawType)) {
			return null;
		}
		return (TypeAdapter<T>) new DateTypeAdapter(gson, type);
	}
}
