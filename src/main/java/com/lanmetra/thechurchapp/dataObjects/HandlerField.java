package com.lanmetra.thechurchapp.dataObjects;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

/**
 * A field that opens a handler (by handler name and link) when its row is tapped.
 */
public class HandlerField extends Field {
	/**
	 * Protected with setters. FieldItemsParser, in the same package, reads them directly.
	 */
	protected String handler;
	protected String link;

	public void setHandler(String handler) {
		this.handler = handler;
	}

	public void setLink(String link) {
		this.link = link;
	}

	/**
	 * The item for this field's handler, or null when no handler can be made from its name.
	 */
	public NavigationItem getNavigationItem() {
		NavigationHandler navigationHandler = NavigationHandler.CreateHandler(handler, link);
		if (navigationHandler == null) {
			return null;
		}

		// The item takes the field's name as its title; the value is not used.
		NavigationItem item = new NavigationItem(navigationHandler);
		item.setName(name);
		return item;
	}

	@Override
	public String toString() {
		return super.toString() + " handler=" + handler + " link=" + link;
	}
}
