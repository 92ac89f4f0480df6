// Stand-in for Play services' cast media metadata (obfuscated name j): a media type, string
// values by key and a list of images.
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class j
{
	private final int mediaType;
	private final Map<String, String> values = new HashMap<String, String>();
	private final List<WebImage> images = new ArrayList<WebImage>();

	public j(int mediaType)
	{
		this.mediaType = mediaType;
	}

	/**
	 * Stores a string value under the key.
	 */
	public void a(String key, String value)
	{
		values.put(key, value);
	}

	/**
	 * Adds an image.
	 */
	public void a(WebImage image)
	{
		images.add(image);
	}

	/**
	 * The media type given to the constructor.
	 */
	public int a()
	{
		return mediaType;
	}

	/**
	 * The string value stored under the key, or null.
	 */
	public String a(String key)
	{
		return values.get(key);
	}

	/**
	 * The images in the order they were added.
	 */
	public List<WebImage> d()
	{
		return images;
	}
}
