package com.lanmetra.util.share;

import android.sax.EndTextElementListener;

/**
 * Puts the text of an action's <body> element into the shared ShareData.
 */
class BodyListener implements EndTextElementListener
{
	final ShareData shareData;

	BodyListener(ShareData shareData)
	{
		this.shareData = shareData;
	}

	@Override
	public void end(String text)
	{
		// Stored as parsed, without the trimming that handler and raw_url text get.
		shareData.setBody(text);
	}
}
