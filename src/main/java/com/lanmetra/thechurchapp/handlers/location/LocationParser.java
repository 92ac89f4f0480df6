/*
 * Turns one location XML document into a Location. SAX listeners are attached to the children of
 * the root: name, latitude, longitude, link, phone, service times and the address lines. The
 * listeners write straight into the Location or into a side list of field items. After parsing,
 * the side items are added, followed by the items from FieldItemsParser reading the same XML.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.lanmetra.thechurchapp.dataObjects.FieldItem;
import com.lanmetra.thechurchapp.dataObjects.FieldItemsParser;

import java.util.ArrayList;

public class LocationParser
{
	public Location parseLocation(String xml)
	{
		Location location = new Location();
		// Link, phone and service-time rows are gathered here during the parse and only attached
		// to the Location once the parse has succeeded.
		ArrayList<FieldItem> items = new ArrayList<FieldItem>();

		RootElement root = new RootElement("location");

		Element addressElement = root.getChild("address");

		root.getChild("name").setEndTextElementListener(new LocationNameListener(this, location));
		root.getChild("latitude").setEndTextElementListener(new LatitudeListener(this, location));
		root.getChild("longitude").setEndTextElementListener(new LongitudeListener(this, location));
		root.getChild("link").setEndTextElementListener(new WebsiteListener(this, items));
		root.getChild("phone").setEndTextElementListener(new PhoneListener(this, items));
		root.getChild("servicetimes").setEndTextElementListener(new ServiceTimesListener(this, items));
		// Only line elements nested inside address are matched. A line directly under the root is
		// ignored.
		addressElement.getChild("line").setEndTextElementListener(new AddressLineListener(this, location));

		try
		{
			Xml.parse(xml, root.getContentHandler());
			Log.i("LocationParser", "Parsed");
		}

		catch (Exception e)
		{
			Log.e("LocationParser", "Error processing location: " + e.toString());
			return null;
		}

		// Service times were inserted at index 0 during the parse, so they lead the list. The
		// general field items from FieldItemsParser follow the listener items.
		location.addFieldItems(items);
		location.addFieldItems(FieldItemsParser.parse(xml));

		return location;
	}
}
