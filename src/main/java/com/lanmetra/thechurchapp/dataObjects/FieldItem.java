package com.lanmetra.thechurchapp.dataObjects;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

import java.util.HashMap;
import java.util.Map;

/**
 * A detail row (name and subtitle) that opens the handler named by handlerName, with uri as its
 * link and the params as the handler's extras (e.g. "param" or "number" for a phone handler).
 * Without a handler name the row has only the handler it was given, if any.
 */
public class FieldItem extends NavigationItem implements Parcelable
{
	/**
	 * A repeated key keeps the last value put.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();

	public FieldItem()
	{
	}

	public void putParam(String key, String value)
	{
		params.put(key, value);
	}

	/**
	 * Builds a new handler from handlerName, uri and the params on each call.
	 */
	@Override
	public NavigationHandler getNavigationHandler()
	{
		// Without a handler name, the handler already held is used as is.
		if (handlerName == null)
		{
			return super.getNavigationHandler();
		}

		NavigationHandler navigationHandler = NavigationHandler.CreateHandler(handlerName, uri);
		// When no handler can be made, the params are dropped and null is returned.
		if (navigationHandler != null)
		{
			for (Map.Entry<String, String> param : params.entrySet())
			{
				navigationHandler.setExtra(param.getKey(), param.getValue());
			}
		}
		return navigationHandler;
	}

	// Parcelable
	// --------------------------------------------------------------------------

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// readFromParcel reads these in exactly this order, so the two must change together.
		dest.writeString(name);
		dest.writeString(subtitle);
		dest.writeString(handlerName);
		dest.writeString((uri != null) ? uri.toString() : null);
		Bundle paramBundle = new Bundle();
		for (Map.Entry<String, String> param : params.entrySet())
		{
			paramBundle.putString(param.getKey(), param.getValue());
		}
		dest.writeBundle(paramBundle);
		// Only a NavigationHandler held as handler survives parceling. Any other handler is
		// written as null.
		dest.writeParcelable((handler instanceof NavigationHandler) ? (NavigationHandler) handler : null, flags);
	}

	private void readFromParcel(Parcel in)
	{
		name = in.readString();
		subtitle = in.readString();
		handlerName = in.readString();
		String uriString = in.readString();
		uri = (uriString != null) ? Uri.parse(uriString) : null;
		// writeToParcel always writes a bundle, possibly an empty one.
		Bundle paramBundle = in.readBundle(FieldItem.class.getClassLoader());
		for (String key : paramBundle.keySet())
		{
			params.put(key, paramBundle.getString(key));
		}
		handler = in.readParcelable(NavigationHandler.class.getClassLoader());
	}

	public static final Parcelable.Creator<FieldItem> CREATOR = new Parcelable.Creator<FieldItem>()
	{
		@Override
		public FieldItem createFromParcel(Parcel in)
		{
			FieldItem item = new FieldItem();
			item.readFromParcel(in);
			return item;
		}

		@Override
		public FieldItem[] newArray(int size)
		{
			return new FieldItem[size];
		}
	};
}
