/*
 * Gson factory that wraps ActionHandler and each of its subtypes in a HandlerTypeAdapter; other
 * types get null, so Gson tries its next factory.
 */
package com.lanmetra.thechurchapp.handlers.common;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

@SuppressWarnings("rawtypes")
final class HandlerTypeAdapterFactory implements TypeAdapterFactory
{
	/**
	 * @see com.google.gson.TypeAdapterFactory#create(Gson, TypeToken)
	 */
	@Override
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type)
	{
		boolean isHandlerCore = ActionHandler.class.isAssignableFrom(type.getRawType());
		// getDelegateAdapter skips this factory, so the delegate is the adapter Gson would
		// otherwise use and reading does not recurse.
		return !isHandlerCore ? null : (TypeAdapter<T>)new HandlerTypeAdapter(gson, type, gson.getDelegateAdapter(this, type));
	}
}
