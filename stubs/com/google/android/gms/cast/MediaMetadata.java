// Stand-in for Play services' cast MediaMetadata: a media type, string values by key and a list
// of images.
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaMetadata
{
	private final int mediaType;
	private final Map<String, String> values = new HashMap<String, String>();
	private final List<WebImage> images = new ArrayList<WebImage>();

	public MediaMetadata(int mediaType)
	{
		this.mediaType = mediaType;
	}

	/**
	 * Stores a string value under the key.
	 */
	public void putString(String key, String value)
	{
		values.put(key, value);
	}

	/**
	 * Adds an image.
	 */
	public void addImage(WebImage image)
	{
		images.add(image);
	}

	/**
	 * The media type given to the constructor.
	 */
	public int getMediaType()
	{
		return mediaType;
	}

	/**
	 * The string value stored under the key, or null.
	 */
	public String getString(String key)
	{
		return values.get(key);
	}

	/**
	 * The images in the order they were added.
	 */
	public List<WebImage> getImages()
	{
		return images;
	}
}
