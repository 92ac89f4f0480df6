/*
 * Stores a row's generic handler text only while no handler name is set, so an android value read
 * earlier is kept.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

class HandlerListener implements EndTextElementListener
{
	final TableParser parser;


	HandlerListener(TableParser tableParser)
	{
		this.parser = tableParser;
	}

	@Override
	public void end(String body)
	{
		if(parser.handlerName == null)
		{
			parser.handlerName = body;
		}
	}
}
