/*
 * Holds a header's title, display style and tint color, read through Gson using the serialized
 * names, and its HeaderItem list inherited from ItemList. addItem inserts at a clamped position,
 * and getImageUrls collects each item's image URL for a given width.
 */
package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Header extends ItemList<HeaderItem> {

	public enum HeaderStyle {
		@SerializedName("banner") Banner,
		@SerializedName("featured") Featured
	}

	//////////////////////////////////////////////////////////////////////
	//
	// Member Variables
	//
	//////////////////////////////////////////////////////////////////////

	@Expose
	public String title = null;

	/**
	 * Stays Banner unless the JSON supplies "banner" or "featured".
	 */
	@Expose
	public HeaderStyle style = HeaderStyle.Banner;

	@Expose
	@SerializedName("color")
	public String tintColorHex;

	//////////////////////////////////////////////////////////////////////
	//
	// Instance Methods
	//
	//////////////////////////////////////////////////////////////////////

	public void addItem(HeaderItem item, int position) {
		// init creates the list when it is still null, so the add below never hits a null list.
		init();
		// Positions past the end append: with 3 items and position 10, insertAt is 3. A negative
		// position passes through unchanged and makes add throw.
		int insertAt = Math.min(items.size(), position);
		items.add(insertAt, item);
	}

	public List<URL> getImageUrls(int targetWidth) {
		// Returns null, not an empty list, when there are no items; items whose URL is null are
		// skipped, so a non-null result can still be empty.
		List<URL> result = null;
		if (items != null && !items.isEmpty()) {
			result = new ArrayList<URL>();
			for (HeaderItem item : items) {
				URL url = item.getImageUrl(targetWidth);
				if (url != null)
					result.add(url);
			}
		}
		return result;
	}
}
