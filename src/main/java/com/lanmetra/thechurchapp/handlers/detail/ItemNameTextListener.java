/*
 * Cleans the text of one parsed element with StringUtils.cleanText under the parser's log tag and
 * sets it as the name of the NavigationItem given at construction.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.StringUtils;

class ItemNameTextListener implements EndTextElementListener {
	final MediaDetailParser parser;
	final NavigationItem item;

	ItemNameTextListener(MediaDetailParser theParser, NavigationItem theItem) {
		parser = theParser;
		item = theItem;
	}

	@Override
	public void end(String name) {
		item.setName(StringUtils.cleanText(MediaDetailParser.TAG, name));
	}
}
