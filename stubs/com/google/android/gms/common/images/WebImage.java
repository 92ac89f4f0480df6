// Stand-in for Play services' WebImage: an image address attached to cast metadata.
package com.google.android.gms.common.images;

import android.net.Uri;

public class WebImage
{
	private final Uri url;

	public WebImage(Uri url)
	{
		this.url = url;
	}

	/**
	 * The image's address.
	 */
	public Uri getUrl()
	{
		return url;
	}
}
