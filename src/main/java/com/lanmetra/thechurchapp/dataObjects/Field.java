package com.lanmetra.thechurchapp.dataObjects;

/**
 * One "field" of a feed (a name and a value), as read by FieldParser; subclasses add what the
 * field's handler needs.
 */
public class Field {
	/**
	 * Either stays null when its element is missing from the feed.
	 */
	public String name;
	public String value;

	public Field() {
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
