/*
 * Rebuilds NavigationHandler objects from a Parcel through
 * NavigationHandler.createParceledHandler; the Object-typed Creator methods delegate to the typed
 * ones.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.os.Parcel;
import android.os.Parcelable;

final class HandlerCreator implements Parcelable.Creator
{
	public NavigationHandler parseHandler(Parcel source)
	{
		return NavigationHandler.createParceledHandler(source);
	}
	@Override
	public Object createFromParcel(Parcel source)
	{
		return parseHandler(source);
	}
	
	@Override
	public Object[] newArray(int size)
	{
		return newHandlerArray(size);
	}

	public NavigationHandler[] newHandlerArray(int size)
	{
		return new NavigationHandler[size];
	}
}
