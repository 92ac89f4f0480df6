package com.lanmetra.thechurchapp.handlers.table;

import android.support.v4.view.ViewPager;

/**
 * Remembers the page on screen as the handler's selected row, and refreshes the action bar so the
 * share item belongs to that page.
 */
class CarouselPageChangeListener extends ViewPager.SimpleOnPageChangeListener
{
	final CarouselFragment fragment;


	CarouselPageChangeListener(CarouselFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public void onPageSelected(int position)
	{
		// The handler is null after recreation; the menu is still refreshed for the new page.
		if (fragment.handler != null)
		{
			((TableHandler)fragment.handler).selectedIndex = position;
		}
		fragment.refreshOptionsMenu();
	}
}
