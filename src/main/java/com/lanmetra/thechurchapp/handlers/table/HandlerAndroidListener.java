/*
 * Stores a row's android-specific handler text in the parser, overwriting whatever HandlerListener
 * stored.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

class HandlerAndroidListener implements EndTextElementListener
{
	final TableParser parser;


	HandlerAndroidListener(TableParser tableParser)
	{
		this.parser = tableParser;
	}

	@Override
	public void end(String body)
	{
		parser.handlerName = body;
	}
}
