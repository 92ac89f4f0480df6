/*
 * When an element's text ends, sets the media item's downloadable flag; Boolean.parseBoolean gives
 * true only for "true" in any letter case, and false for anything else, including null.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.MediaSet;

class DownloadableTextListener implements EndTextElementListener
{
	DownloadableTextListener(MediaDetailParser parser, MediaSet.MediaItem item)
	{
		this.parser = parser;
		this.item = item;
	}
	
	final MediaDetailParser parser;
	final MediaSet.MediaItem item;
	
	@Override
	public void end(String body)
	{
		item.downloadable = Boolean.parseBoolean(body);
	}
}
