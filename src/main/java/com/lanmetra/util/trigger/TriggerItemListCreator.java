/*
 * Gson instance creator that supplies an empty ArrayList for Gson to fill whenever it deserializes
 * the trigger item list type.
 */
package com.lanmetra.util.trigger;

import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;
import java.util.ArrayList;

class TriggerItemListCreator implements InstanceCreator
{
	final TriggerManager manager;

	TriggerItemListCreator(TriggerManager manager)
	{
		this.manager = manager;
	}

	public ArrayList<TriggerItem> createList(Type type)
	{
		return new ArrayList<TriggerItem>();
	}

	@Override
	public Object createInstance(Type type)
	{
		return this.createList(type);
	}
}
