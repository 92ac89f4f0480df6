/*
 * Stores the text of a name element, passed through StringUtils.parseText, as the title of the
 * Location being parsed.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class LocationNameListener implements EndTextElementListener
{
	final LocationParser parser;
	final Location location;

	LocationNameListener(LocationParser parser, Location location)
	{
		this.parser = parser;
		this.location = location;
	}

	@Override
	public void end(String body)
	{
		location.title = StringUtils.parseText("LocationParser", body);
	}
}
