/*
 * Subclass that captures ArrayList<TriggerItem>, so Gson can recover the list's generic element
 * type at runtime.
 */
package com.lanmetra.util.trigger;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class TriggerItemListTypeToken extends TypeToken<ArrayList<TriggerItem>>
{
	final TriggerManager manager;

	TriggerItemListTypeToken(TriggerManager manager)
	{
		this.manager = manager;
	}
}
