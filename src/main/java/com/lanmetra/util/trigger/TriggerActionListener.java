/*
 * Opens a showcase for the content listener's trigger item, using that listener's context, once
 * the target view is ready.
 */
package com.lanmetra.util.trigger;

import com.lanmetra.widgets.showcase.ShowcaseLauncher;

class TriggerActionListener implements TriggerItem.OnActionListener
{
	final TriggerContentListener contentListener;

	TriggerActionListener(TriggerContentListener contentListener)
	{
		this.contentListener = contentListener;
	}

	@Override
	public void onActionTriggered()
	{
		new ShowcaseLauncher(this.contentListener.context, this.contentListener.item).show();
	}
}
