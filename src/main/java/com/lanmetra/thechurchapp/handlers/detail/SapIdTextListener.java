/*
 * When an element's text ends, parses it as an id and writes it to two places: the current media
 * item's sapId and the handler's videoSapId.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.util.StringUtils;

class SapIdTextListener implements EndTextElementListener 
{
	SapIdTextListener (MediaDetailParser parser, MediaSet.MediaItem item, MediaDetailHandler handler)
	{
		this.parser = parser;
		this.item = item;
		this.handler = handler;
	}
	
	final MediaDetailParser parser;
	final MediaDetailHandler handler;
	final MediaSet.MediaItem item;

	@Override
	public void end(String body)
	{
		// The body is parsed once for each target, so both fields get a value from the same input
		// text.
		item.sapId = StringUtils.parseId(MediaDetailParser.TAG, body);
		handler.videoSapId = StringUtils.parseId(MediaDetailParser.TAG, body);
	}
}
