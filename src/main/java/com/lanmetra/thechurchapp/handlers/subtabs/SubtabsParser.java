/*
 * Fills a SubtabsHandler's tab list from an XML feed with a subtabs root and repeated tab
 * elements, using android.sax listeners. Text listeners store each child's text either in one
 * NavigationItem reused for all tabs or in this parser's fields. TabEndListener turns these values
 * into a tab when each tab element closes.
 */
package com.lanmetra.thechurchapp.handlers.subtabs;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

public class SubtabsParser implements FeedParser {

	/**
	 * Per-tab values written by the text listeners and reset by TabEndListener after each tab.
	 */
	String handlerType = null;
	String url = null;
	String shortUrl = null;

	@Override
	public void parse(String feedText, ActionHandler handler) {
		SubtabsHandler subtabs = (SubtabsHandler)handler;
		NavigationItem tab = new NavigationItem(false);

		RootElement root = new RootElement("subtabs");
		Element tabElement = root.requireChild("tab");
		// Existing tabs are cleared first, so parsing replaces the list rather than appending to
		// it.
		subtabs.tabs.clear();
		tabElement.requireChild("name").setEndTextElementListener(new TabNameListener(this, tab));
		tabElement.requireChild("handler").setEndTextElementListener(new HandlerNameListener(this));
		tabElement.getChild("url").setEndTextElementListener(new UrlListener(this));
		tabElement.getChild("short_url").setEndTextElementListener(new ShortUrlListener(this));
		tabElement.setEndElementListener(new TabEndListener(this, tab, subtabs));

		// Any parse error, including a tab missing its required name or handler element, is
		// rethrown unchecked.
		try {
			Xml.parse(feedText, root.getContentHandler());
			Log.i("SubtabsParser", "Parsed");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
