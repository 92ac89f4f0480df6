package com.lanmetra.util.trigger;

import android.content.Context;

import com.lanmetra.thechurchapp.handlers.common.ContentHandler;

/**
 * When the content is done loading, this listener will take care of showing the showcase.
 */
class TriggerContentListener implements ContentHandler.OnContentLoadedListener
{
	final TriggerItem item;
	final Context context;

	TriggerContentListener(TriggerItem triggerItem, Context context)
	{
		this.item = triggerItem;
		this.context = context;
	}

	@Override
	public void onContentLoaded(ContentHandler h)
	{
		// A null context makes this a no-op, so the showcase never appears for this load.
		if (this.context != null)
		{
			item.setActionForOnPreparedTargetView(this.context, new TriggerActionListener(this));
		}
	}
}
