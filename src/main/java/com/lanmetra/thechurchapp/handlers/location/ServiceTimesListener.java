/*
 * Turns non-empty service-times text into a row titled "Service Times". The row has no handler
 * name, so it is not clickable. It is inserted at the front of the shared item list, so it comes
 * before the link and phone rows whatever the element order.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.FieldItem;
import com.lanmetra.util.StringUtils;

import java.util.ArrayList;

class ServiceTimesListener implements EndTextElementListener
{
	final LocationParser parser;
	final ArrayList items;

	ServiceTimesListener(LocationParser parser, ArrayList items)
	{
		this.parser = parser;
		this.items = items;
	}

	@Override
	public void end(String body)
	{
		if (StringUtils.isNotEmpty(body))
		{
			FieldItem item = new FieldItem();
			item.name = "Service Times";
			item.subtitle = body;

			items.add(0, item);
		}
	}
}
