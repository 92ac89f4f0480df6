package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageUrlStore;
import com.lanmetra.util.StringUtils;

import java.net.URL;

/**
 * Stores the element's text as the album-art URL for the DOUBLE device class, so a later element
 * of the same kind replaces it in the store.
 */
class AlbumArtTextListener implements EndTextElementListener
{
	AlbumArtTextListener(MediaDetailParser container, ImageUrlStore imageSet)
	{
		parser = container;
		this.imageSet = imageSet;
	}
	
	final MediaDetailParser parser;
	final ImageUrlStore imageSet;
	
	@Override
	public void end(String body)
	{
		URL albumArtUrl = StringUtils.parseUrl("MediaDetailParser", body);
		imageSet.putUrl(ImageUrlStore.DeviceClass.DOUBLE, ImageUrlStore.ImageKind.ALBUMART, albumArtUrl);
	}
}
