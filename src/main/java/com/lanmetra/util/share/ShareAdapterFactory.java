/*
 * Gson factory that supplies a ShareTypeAdapter for SharingData and its subclasses. For every
 * other type it returns null, which tells Gson to try its other factories.
 */
package com.lanmetra.util.share;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.lanmetra.util.SharingData;

final class ShareAdapterFactory implements TypeAdapterFactory {
	@Override
	@SuppressWarnings({"unchecked"})
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
		final Class<? super T> rawType = type.getRawType();
		return !SharingData.class.isAssignableFrom(rawType) ? null : (TypeAdapter<T>) new ShareTypeAdapter(gson, type);
	}
}
