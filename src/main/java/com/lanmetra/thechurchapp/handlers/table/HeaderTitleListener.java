/*
 * Copies the header title element's text straight into the TableHandler's headerTitle field,
 * replacing any earlier value.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

class HeaderTitleListener implements EndTextElementListener
{
	final TableParser parser;
	final TableHandler handler;


	HeaderTitleListener(TableParser tableParser, TableHandler tableHandler)
	{
		this.parser = tableParser;
		handler = tableHandler;
	}

	@Override
	public void end(String title)
	{
		handler.headerTitle = title;
	}
}
