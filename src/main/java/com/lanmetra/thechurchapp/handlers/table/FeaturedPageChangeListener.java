/*
 * While the featured pager scrolls, asks the pager's direct parent not to intercept touch events,
 * so a horizontal swipe stays with the pager.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.support.v4.view.ViewPager;

class FeaturedPageChangeListener extends ViewPager.SimpleOnPageChangeListener
{
	final TableFragment fragment;


	FeaturedPageChangeListener(final TableFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	/**
	 * Needs fragment.viewPager to be set already; createFeaturedView assigns it before registering
	 * this listener.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		//	keep the parent list from taking over the swipe
		fragment.viewPager.getParent().requestDisallowInterceptTouchEvent(true);
	}

}
