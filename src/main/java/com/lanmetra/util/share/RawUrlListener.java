package com.lanmetra.util.share;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

/**
 * Puts the text of an action's <raw_url> element into the shared ShareData,
 * trimmed.
 */
class RawUrlListener implements EndTextElementListener
{
	final ShareData shareData;

	RawUrlListener(ShareData shareData)
	{
		this.shareData = shareData;
	}

	@Override
	public void end(String text)
	{
		// The same cleanup as handler text; body text, by contrast, is stored as received.
		shareData.setRawUrl(StringUtils.cleanText("ShareParser", text));
	}
}
