/*
 * A navigation item that carries a position and an optional legacy image store. getImageUrl
 * prefers the store's IMAGE URL and otherwise falls back to the inherited image set, choosing from
 * it by width.
 */
package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.ImageUrlStore;

import java.net.URL;

public class HeaderItem extends NavigationItem {

	//////////////////////////////////////////////////////////////////////
	//
	// Member Variables
	//
	//////////////////////////////////////////////////////////////////////

	@Expose
	public int position = 0;

	/**
	 * When set, this takes precedence over images in getImageUrl.
	 */
	public ImageUrlStore imageResourceSet;

	//////////////////////////////////////////////////////////////////////
	//
	// Instance Methods
	//
	//////////////////////////////////////////////////////////////////////

	public URL getImageUrl(int targetWidth) {
		URL url = null;
		// On this branch targetWidth is ignored.
		if (imageResourceSet != null)
			url = imageResourceSet.getUrl(ImageUrlStore.ImageKind.IMAGE);
		else if (images != null)
			url = images.getOptimalUrlForWidth(targetWidth);
		return url;
	}
}
