/*
 * When an element's text ends, parses it as a number, multiplies it by 1000 and stores the result
 * as the media item's integer duration.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.util.StringUtils;

class DurationTextListener implements EndTextElementListener
{
	DurationTextListener(MediaDetailParser parser, MediaSet.MediaItem item)
	{
		this.parser = parser;
		this.item = item;
	}
	
	final MediaDetailParser parser;
	final MediaSet.MediaItem item;
	
	@Override
	public void end(String body)
	{
		// The int cast truncates toward zero, so text "12.3456" becomes 12345.6 and is stored as
		// 12345.
		item.duration = (int) (StringUtils.parseDouble(MediaDetailParser.TAG, body) * 1000.0);
	}
}
