/*
 * Finishes each tab element by building its handler from the values collected on the parser. It
 * then stores a copy of the shared item in the handler's list and resets all shared state for the
 * next tab.
 */
package com.lanmetra.thechurchapp.handlers.subtabs;

import android.sax.EndElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

class TabEndListener implements EndElementListener {
	final SubtabsParser parser;
	final NavigationItem tab;
	final SubtabsHandler subtabsHandler;

	TabEndListener(SubtabsParser parser, NavigationItem tab, SubtabsHandler subtabs) {
		this.parser = parser;
		this.tab = tab;
		this.subtabsHandler = subtabs;
	}

	@Override
	public void end() {
		NavigationHandler handler = NavigationHandler.CreateHandler(parser.handlerType, parser.url);
		if (handler != null && parser.shortUrl != null) {
			handler.setShortUrl(parser.shortUrl);
		}

		tab.setNavigationHandler(handler);
		// A copy is stored because the same item instance is reused for every tab.
		subtabsHandler.tabs.add(tab.copy());

		tab.reuse();
		// Reset so a tab without a url or short_url does not inherit the previous tab's value.
		parser.handlerType = null;
		parser.url = null;
		parser.shortUrl = null;
	}
}
