/*
 * When an element's text ends, parses it as a URL and stores it on the handler as
 * unresolvedVideoUrl, replacing any value stored earlier.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class VideoUrlTextListener implements EndTextElementListener 
{
	VideoUrlTextListener (MediaDetailParser parser, MediaDetailHandler handler)
	{
		this.parser = parser;
		this.handler = handler;
	}
	
	final MediaDetailParser parser;
	final MediaDetailHandler handler;

	@Override
	public void end(String body)
	{
		handler.unresolvedVideoUrl = StringUtils.parseUrl(MediaDetailParser.TAG, body);
	}
	
}
