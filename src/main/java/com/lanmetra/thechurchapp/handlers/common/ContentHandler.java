/*
 * Builds content-only handlers by name and reports when their content is parsed. CreateHandler
 * lower-cases the whole handler name and looks it up in HANDLER_CLASSES. It then instantiates the
 * class and stores the name and feed address on the new handler. onParseCompleted lets the base
 * class finish parsing, then calls the single registered listener.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.handlers.table.CarouselContentHandler;
import com.lanmetra.util.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A handler that only loads content for another screen (json objects of type "content"); it tells
 * its listener when the content is loaded.
 */
public class ContentHandler extends ActionHandler
{
	public interface OnContentLoadedListener
	{
		void onContentLoaded(ContentHandler handler);
	}

	/**
	 * Content handler classes by the lower-case handler name.
	 */
	private static final Map<String, Class<? extends ContentHandler>> HANDLER_CLASSES = new HashMap<String, Class<? extends ContentHandler>>();

	/**
	 * The keys are lower case because lookup lower-cases the name, so "Browser" finds the browser
	 * class. "carousel 2" finds nothing, because the whole name is the key.
	 */
	static
	{
		HANDLER_CLASSES.put("carousel", CarouselContentHandler.class);
		HANDLER_CLASSES.put("browser", com.lanmetra.thechurchapp.handlers.browser.BrowserContentHandler.class);
		HANDLER_CLASSES.put("showcase", com.lanmetra.widgets.showcase.ShowcaseContentHandler.class);
	}

	@Expose
	public String title = null;

	private OnContentLoadedListener onContentLoadedListener = null;

	public static ContentHandler CreateHandler(JsonObject jsonObj)
	{
		// A null url leaves the feed address null instead of being parsed.
		String url = StringUtils.getString(jsonObj, JSON_KEY_URL);
		return CreateHandler(StringUtils.getString(jsonObj, JSON_KEY_HANDLER), (url != null) ? Uri.parse(url) : null);
	}

	/**
	 * Returns null for an unknown handler name.
	 */
	public static ContentHandler CreateHandler(String handlerName, Uri feedUri)
	{
		Class<? extends ContentHandler> handlerClass = (handlerName != null) ? HANDLER_CLASSES.get(handlerName.toLowerCase(Locale.US)) : null;
		ContentHandler handler = null;
		try
		{
			// A class that cannot be instantiated yields null, the same result as an unknown name.
			handler = (handlerClass != null) ? handlerClass.newInstance() : null;
		}
		catch (Exception e)
		{
			return null;
		}
		if (handler != null)
		{
			handler.handlerName = handlerName;
			handler.feedUri = feedUri;
		}
		return handler;
	}

	public void setOnContentLoadedListener(OnContentLoadedListener listener)
	{
		// A new listener replaces the previous one, and null removes it.
		this.onContentLoadedListener = listener;
	}

	@Override
	protected void onParseCompleted()
	{
		super.onParseCompleted();
		if (onContentLoadedListener != null)
		{
			onContentLoadedListener.onContentLoaded(this);
		}
	}
}
