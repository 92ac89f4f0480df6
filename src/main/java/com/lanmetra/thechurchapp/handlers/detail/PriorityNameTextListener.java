/*
 * Cleans the text of one parsed element with StringUtils.cleanText under the parser's log tag and
 * sets it as the priority name of the NavigationItem given at construction.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.StringUtils;

class PriorityNameTextListener implements EndTextElementListener {
	final MediaDetailParser parser;
	final NavigationItem item;

	PriorityNameTextListener(MediaDetailParser theParser, NavigationItem theItem) {
		parser = theParser;
		item = theItem;
	}

	@Override
	public void end(String priorityName) {
		item.setPriorityName(StringUtils.cleanText(MediaDetailParser.TAG, priorityName));
	}
}
