package com.lanmetra.util.share;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

/**
 * Puts the text of an action's <handler> element into the shared ShareData,
 * trimmed.
 */
class HandlerListener implements EndTextElementListener
{
	/**
	 * One ShareData is filled by this listener and the body and raw_url listeners, each calling
	 * only its own setter.
	 */
	final ShareData shareData;

	HandlerListener(ShareData shareData)
	{
		this.shareData = shareData;
	}

	@Override
	public void end(String text)
	{
		shareData.setHandler(StringUtils.cleanText("ShareParser", text));
	}
}
