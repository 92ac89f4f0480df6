/*
 * Restores a list's scroll position from a saved fraction of its item count.
 */
package com.lanmetra.thechurchapp.handlers.common;

class ScrollRatioRunnable implements Runnable
{
	final HandlerListFragment owner;

	ScrollRatioRunnable(HandlerListFragment owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		if (owner.listView == null || owner.listView.getAdapter() == null)
			return;
		// For example, a ratio of 0.5 with 41 items selects row 20, because the cast truncates.
		owner.listView.setSelection((int)(owner.scrollRatio * owner.listView.getAdapter().getCount()));
		owner.listView.clearFocus();
	}
}
