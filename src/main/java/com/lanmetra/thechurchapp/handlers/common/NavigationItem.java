package com.lanmetra.thechurchapp.handlers.common;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;

import java.io.Serializable;
import java.net.URL;

@SuppressWarnings("unused")
public class NavigationItem implements Serializable
{

// FIELDS

	@Expose @SerializedName("title")
	public String name;

	public String icon;

	/**
	 * Default navigation handler for this item.
	 */
	@Expose @SerializedName("actions")
	protected ActionHandler handler;

	public String handlerName;

	/**
	 * Collection of images associated with this navigation item.
	 */
	@Expose
	public ImageSet images;

	public Uri uri;

	@Expose
	public String subtitle;

	private String priorityName;

	/**
	 * False by default. Items flagged as buttons have their navigation handler
	 * forced to external.
	 * 
	 * @see NavigationHandler#forceExternal()
	 * @see NavigationItem#getDefaultHandler()
	 */
	private boolean isButton;

// CONSTRUCTORS

	public NavigationItem()
	{
	}

	public NavigationItem(NavigationHandler handler)
	{
		this.handler = handler;
		this.isButton = false;
	}

	public NavigationItem(boolean button)
	{
		this.handler = new NavigationHandler();
		this.isButton = button;
	}

	// STATICS

	public static NavigationItem createNavigationItem(int name_resourceId, String uri, URL url)
	{
		// Built as a button, so its handler is forced external when it is read.
		NavigationItem item = new NavigationItem(true);

		item.setName(TheChurchApp.getAppContext().getResources().getString(name_resourceId));
		NavigationHandler handler = NavigationHandler.CreateHandler(uri, url);
		item.setNavigationHandler(handler);

		return item;
	}

// PUBLIC METHODS

	public NavigationItem copy()
	{
		// The handler is shared, not cloned, and images, uri and subtitle are not copied. A
		// priority name (e.g. from <nameandroid>) becomes the copy's name.
		NavigationItem item = new NavigationItem(isButton);
		item.name = (this.priorityName != null) ? this.priorityName : this.name;
		item.icon = this.icon;
		item.handler = this.handler;
		item.isButton = this.isButton;

		return item;
	}

	/**
	 * Returns the default handler for this item.
	 * Has the side affect of marking the return value as external if {@link NavigationItem#isButton} is true
	 */
	public NavigationHandler getDefaultHandler()
	{
		// The cast throws if the stored handler is an ActionHandler that is not a
		// NavigationHandler.
		NavigationHandler handler = (NavigationHandler)this.handler;

		// Each call marks the shared handler external again, and this also changes the instances
		// held by copies.
		if (this.isButton())
		{
			// force buttons to be external browsers
			if (this.handler != null)
			{
				handler.forceExternal();
			}
		}

		return handler;
	}

	public String getName()
	{
		return name;
	}

	public NavigationHandler getNavigationHandler()
	{
		return getDefaultHandler();
	}

	/**
	 * Do not show this item in the navigation interface.
	 * 
	 * @return true if the handler's feed points to itunes.apple.com.
	 */
	public boolean hideItem()
	{
		// Null handler or feed means the item is shown.
		return (handler != null && handler.feedUri != null && handler.feedUri.toString().contains("itunes.apple.com"));
	}

	public boolean isButton()
	{
		return isButton;
	}

	/**
	 * Clears name, priority name and icon and installs a fresh handler. isButton and the other
	 * fields keep their values.
	 */
	public void reuse()
	{
		this.name = null;
		this.priorityName = null;
		this.icon = null;
		this.handler = new NavigationHandler();
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setNavigationHandler(NavigationHandler h)
	{
		this.handler = h;
	}

	public void setPriorityName(String name)
	{
		this.priorityName = name;
	}

}
