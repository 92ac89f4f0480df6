/*
 * Listens to the list only to end row queueing: the first scroll state change clears the adapter's
 * flag, so rows bound afterwards appear without animation.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.widget.AbsListView;

class AnimationScrollListener implements AbsListView.OnScrollListener
{
	final SegmentedRowAdapter owner;

	AnimationScrollListener(SegmentedRowAdapter owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Stop queueing views for animation once the scroll state changes.
		owner.shouldQueueItemViewsForAnimation = false;
	}

	/**
	 * Scroll positions play no part in the animation, so this stays empty.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		
	}
}
