package com.lanmetra.thechurchapp.dataObjects;

import android.net.Uri;

/**
 * A field whose row opens directions in a maps app: its link, or a maps search for its value.
 */
public class DirectionsField extends HandlerField {

	public Uri getUri() {
		if (link != null) {
			return Uri.parse(link);
		}
		// The value is encoded for the query. A null value gives an empty search, not the text
		// "null".
		return Uri.parse("http://maps.google.com/maps?q=" + Uri.encode(value != null ? value : ""));
	}

	@Override
	public String toString() {
		return super.toString() + " uri=" + getUri();
	}
}
