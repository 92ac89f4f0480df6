/*
 * Collects the address lines of a location during a SAX parse: each time a line element's text
 * ends, its text goes through StringUtils.parseLine and is appended to the shared Location, so the
 * lines keep their document order.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class AddressLineListener implements EndTextElementListener
{
	final LocationParser parser;
	final Location location;

	AddressLineListener(LocationParser parser, Location location)
	{
		this.parser = parser;
		this.location = location;
	}

	@Override
	public void end(String body)
	{
		location.addAddressLine(StringUtils.parseLine("LocationParser", body));
	}
}
