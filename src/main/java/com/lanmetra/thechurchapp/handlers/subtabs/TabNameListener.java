/*
 * Sets the shared tab item's name from the name element's text, passed through
 * StringUtils.cleanString with the parser's log tag.
 */
package com.lanmetra.thechurchapp.handlers.subtabs;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.StringUtils;

class TabNameListener implements EndTextElementListener {
	final SubtabsParser parser;
	final NavigationItem tab;
	
	TabNameListener(SubtabsParser parser, NavigationItem tab) {
		this.parser = parser;
		this.tab = tab;
	}
	
	@Override
	public void end(String body) {
		tab.setName(StringUtils.cleanString("SubtabsParser", body));
	}
}
