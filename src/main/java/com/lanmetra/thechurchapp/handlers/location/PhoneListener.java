/*
 * Turns a non-empty phone element into a field row titled "Phone" that uses the "phone" handler.
 * The number is shown as the subtitle and also passed as the handler's "param" value. The row is
 * appended to the parser's shared item list.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.FieldItem;
import com.lanmetra.util.StringUtils;

import java.util.ArrayList;

class PhoneListener implements EndTextElementListener
{
	final LocationParser parser;
	final ArrayList items;

	PhoneListener(LocationParser parser, ArrayList items)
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
			item.handlerName = "phone";
			item.name = "Phone";
			item.subtitle = body;
			item.putParam("param", body);

			items.add(item);
		}
	}
}
