/*
 * Turns the text of one parsed element into the browser URL of the ShareContent given at
 * construction, running it through StringUtils.parseUrl under the parser's log tag.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.sharing.ShareContent;
import com.lanmetra.util.StringUtils;

class BrowserUrlTextListener implements EndTextElementListener {
	final MediaDetailParser parser;
	final ShareContent sharing;

	BrowserUrlTextListener(MediaDetailParser theParser, ShareContent theSharing) {
		parser = theParser;
		sharing = theSharing;
	}

	@Override
	public void end(String browserUrl) {
		// Each call replaces any earlier browser URL with parseUrl's result.
		sharing.browserUrl = StringUtils.parseUrl(MediaDetailParser.TAG, browserUrl);
	}
}
