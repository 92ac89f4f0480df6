/*
 * When an element's text ends, reads it as a string into EventDetailParser.date, a static field,
 * so its value is shared by all parser instances.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class ParserFieldTextListener implements EndTextElementListener {

	ParserFieldTextListener(EventDetailParser parser)
	{
		this.parser = parser;
	}
	
	final EventDetailParser parser;

	@Override
	public void end(String body)
	{
        EventDetailParser.date = StringUtils.readString("EventDetailParser", body);
	}

}
