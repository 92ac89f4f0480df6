/*
 * Stores the text of a latitude element, converted by StringUtils.parseDouble, into the Location
 * that is being parsed.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class LatitudeListener implements EndTextElementListener
{
	final LocationParser parser;
	final Location location;

	LatitudeListener(LocationParser parser, Location location)
	{
		this.parser = parser;
		this.location = location;
	}

	@Override
	public void end(String body)
	{
		location.setLatitude(StringUtils.parseDouble("LocationParser", body));
	}
}
