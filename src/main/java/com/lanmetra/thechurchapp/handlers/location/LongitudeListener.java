/*
 * Stores the text of a longitude element, converted by StringUtils.parseDouble, into the Location
 * that is being parsed.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class LongitudeListener implements EndTextElementListener
{
	final LocationParser parser;
	final Location location;

	LongitudeListener(LocationParser parser, Location location)
	{
		this.parser = parser;
		this.location = location;
	}

	@Override
	public void end(String body)
	{
		location.setLongitude(StringUtils.parseDouble("LocationParser", body));
	}
}
