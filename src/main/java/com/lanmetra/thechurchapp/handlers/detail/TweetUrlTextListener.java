/*
 * Turns the text of one parsed element into the tweet URL of the ShareContent given at
 * construction, running it through StringUtils.parseUrl under the parser's log tag.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.sharing.ShareContent;
import com.lanmetra.util.StringUtils;

class TweetUrlTextListener implements EndTextElementListener {
	final MediaDetailParser parser;
	final ShareContent sharing;

	TweetUrlTextListener(MediaDetailParser theParser, ShareContent theSharing) {
		parser = theParser;
		sharing = theSharing;
	}

	@Override
	public void end(String tweetUrl) {
		// Each call replaces any earlier tweet URL with parseUrl's result.
		sharing.tweetUrl = StringUtils.parseUrl(MediaDetailParser.TAG, tweetUrl);
	}
}
