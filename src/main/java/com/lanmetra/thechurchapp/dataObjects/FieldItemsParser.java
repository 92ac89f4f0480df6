package com.lanmetra.thechurchapp.dataObjects;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Makes detail rows from every "field" element of a feed, through the same field parsers as the
 * "other fields" list: the name and value become the row's title and subtitle, a handler field
 * opens its handler with its link, and phone and email fields carry their number or address as
 * the handler's extras.
 */
public class FieldItemsParser
{
	/**
	 * Never null: a feed without fields, or one that does not parse, gives an empty list.
	 */
	public static ArrayList<FieldItem> parse(String xml)
	{
		ArrayList<FieldItem> items = new ArrayList<FieldItem>();
		if (xml == null)
		{
			return items;
		}

		for (Field field : OtherFieldsParser.getOtherFields(xml))
		{
			FieldItem item = new FieldItem();
			item.name = field.name;
			item.subtitle = field.value;

			if (field instanceof HandlerField)
			{
				HandlerField handlerField = (HandlerField) field;
				item.handlerName = handlerField.handler;
				// A missing link leaves uri null.
				item.uri = (handlerField.link != null) ? Uri.parse(handlerField.link) : null;
			}

			// Phone and email rows show the number or address as their subtitle instead of the
			// field value.
			if (field instanceof TelephoneField)
			{
				TelephoneField telephoneField = (TelephoneField) field;
				item.subtitle = telephoneField.number;
				// These extras keys must match the names the handlers read.
				item.putParam("number", telephoneField.number);
			}
			else if (field instanceof EmailField)
			{
				EmailField emailField = (EmailField) field;
				item.subtitle = emailField.address;
				item.putParam("address", emailField.address);
				// Subject and body are put even when null, and reach the handler as null extras.
				item.putParam("subject", emailField.subject);
				item.putParam("body", emailField.body);
			}

			items.add(item);
		}
		return items;
	}
}
