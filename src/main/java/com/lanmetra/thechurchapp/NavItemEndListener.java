/*
 * Runs at the end of each tab element, turning the parser's per-tab fields into a NavigationItem
 * appended to the shared list, then clearing those fields for the next tab.
 */
package com.lanmetra.thechurchapp;

import android.net.Uri;
import android.sax.EndElementListener;
import android.util.Log;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

import java.util.List;

class NavItemEndListener implements EndElementListener {

	final ApplicationStructureParser parser;
	final List<NavigationItem> pagerItems;

	NavItemEndListener(ApplicationStructureParser _parser,
			List<NavigationItem> _pagerItems) {
		this.parser = _parser;
		this.pagerItems = _pagerItems;
	}

	@Override
	public void end() {
		// A tab missing a handler name or a link is dropped, as is one for which CreateHandler
		// returns null.
		if (this.parser.handlerName != null && this.parser.itemLink != null) {
			final Uri uri = Uri.parse(this.parser.itemLink);
			final NavigationHandler handler = NavigationHandler.CreateHandler(this.parser.handlerName, uri);

			if (handler != null) {
				final NavigationItem panel = new NavigationItem(handler);
				panel.icon = this.parser.itemIcon;
				panel.setName(this.parser.itemName);
				this.pagerItems.add(panel);
				Log.i("Structure", "Nav item found: " + this.parser.itemName);
			}
		}

		// The reset happens whether or not an item was added, so values never carry into the
		// following tab.
		this.parser.handlerName = null;
		this.parser.itemName = null;
		this.parser.itemIcon = null;
		this.parser.itemLink = null;
	}
}
