/*
 * Gson factory that hands out a BooleanTypeAdapter only when the requested type is Boolean; every
 * other type is left to Gson's other adapters.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

final class BooleanTypeAdapterFactory implements TypeAdapterFactory {
	@SuppressWarnings("unchecked")  
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
		Class<?> rawType = type.getRawType();
		// Only boxed Boolean passes this test, because a primitive boolean field's raw type is
		// boolean.class.
		if (!Boolean.class.isAssignableFrom(rawType)) {
			return null;
		}
		return (TypeAdapter<T>) new BooleanTypeAdapter(gson, type);
	}
}
