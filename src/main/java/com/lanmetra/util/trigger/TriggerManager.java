package com.lanmetra.util.trigger;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.common.HandlerTypeAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TriggerManager
{
	/**
	 * activeItem is cleared when it is marked shown; until then showPending runs no other item on
	 * this manager.
	 */
	private TriggerItem activeItem;
	private TriggerItem pendingItem;
	private ArrayList<TriggerItem> items;

	public TriggerManager()
	{
		this.activeItem = null;
		this.pendingItem = null;
		this.items = new ArrayList<TriggerItem>();
	}

	private SharedPreferences getPrefs()
	{
		return TheChurchApp.getAppContext().getSharedPreferences("showcase_internal", Context.MODE_PRIVATE);
	}

	/**
	 * Returns the first matching item in list order that has no shown flag, or null.
	 */
	private TriggerItem findUnshownItem(TriggerKey key)
	{
		TriggerItem result = null;

		for (TriggerItem item : this.items)
		{
			if (item.triggerKey == key && !this.isShown(item))
			{
				result = item;
				break;
			}
		}

		return result;
	}

	/**
	 * When ready, show a new pending trigger item.
	 */
	public void showPending(Context context)
	{
		if (context == null) return;

		// If there is an item already trying to show the showcase, don't show a new one.
		if (this.activeItem == null && this.pendingItem != null)
		{
			this.activeItem = pendingItem;
			this.activeItem.execute(context);
		}
	}

	public void markShown(TriggerItem item)
	{
		// The flag is keyed by showcaseId, so items sharing an id share one flag.
		getPrefs().edit().putBoolean("hasShot" + item.showcaseId, true).apply();

		if (item == this.activeItem)
		{
			this.activeItem = null;
			this.pendingItem = null;
		}
	}

	/**
	 * Select an item as the TheChurchApp's pending showcase item.
	 */
	public void selectItem(TriggerKey key, int viewId)
	{
		// Once an item is pending, later selections are ignored, and the first selected view id is
		// kept.
		if (this.pendingItem == null)
		{
			this.pendingItem = findUnshownItem(key);

			if (this.pendingItem != null)
			{
				this.pendingItem.targetViewId = viewId;
			}
		}
	}

	public void loadItems(String json)
	{
		Type type = new TriggerItemListTypeToken(this).getType();

		Gson gson = new GsonBuilder()
			.registerTypeAdapter(type, new TriggerItemListCreator(this))
			.registerTypeAdapterFactory(HandlerTypeAdapter.FACTORY)
			.create();

		// Gson returns null for empty JSON input, which leaves items null and makes
		// findUnshownItem throw.
		this.items = gson.fromJson(json, type);
	}

	public boolean isShown(TriggerItem item)
	{
		return this.getPrefs().getBoolean("hasShot" + item.showcaseId, false);
	}
}
