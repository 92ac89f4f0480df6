/*
 * Turns a non-empty link element into a row titled "Website" that uses the "internalBrowser"
 * handler. The text is kept as the displayed subtitle and is also parsed into the item's Uri. The
 * row is appended to the parser's shared item list.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.net.Uri;
import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.FieldItem;
import com.lanmetra.util.StringUtils;

import java.util.ArrayList;

class WebsiteListener implements EndTextElementListener
{
	final LocationParser parser;
	final ArrayList items;

	WebsiteListener(LocationParser parser, ArrayList items)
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
			item.handlerName = "internalBrowser";
			item.name = "Website";
			item.subtitle = body;
			item.uri = Uri.parse(body);

			items.add(item);
		}
	}
}
