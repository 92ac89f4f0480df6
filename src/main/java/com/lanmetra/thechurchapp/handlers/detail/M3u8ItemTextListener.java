/*
 * When an element's text ends, parses it as a URL and adds it to the media set given at
 * construction, marked with the M3U8 format; each end call makes one addItem call.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.util.StringUtils;

import java.net.URL;

class M3u8ItemTextListener implements EndTextElementListener
{
	M3u8ItemTextListener(MediaDetailParser parser, MediaSet set)
	{
		this.parser = parser;
		this.set = set;
	}
	
	final MediaDetailParser parser;
	final MediaSet set;
	
	@Override
	public void end(String body)
	{
		URL url = StringUtils.parseUrl(MediaDetailParser.TAG, body);
		set.addItem(url, MediaSet.MediaFormat.M3U8);
	}
}
