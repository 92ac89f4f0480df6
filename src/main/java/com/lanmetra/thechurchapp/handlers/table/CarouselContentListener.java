package com.lanmetra.thechurchapp.handlers.table;

import android.view.View;

import com.lanmetra.thechurchapp.handlers.common.ContentHandler;

/**
 * Binds a carousel page once its row's content has loaded; when that page is on screen, the
 * action bar is refreshed for its sharing data.
 */
class CarouselContentListener implements ContentHandler.OnContentLoadedListener
{
	final CarouselFragment fragment;
	final CarouselPagerAdapter adapter;
	final View page;
	final TableRow row;
	/**
	 * The page's index at creation; compared with the pager's current item when content arrives.
	 */
	final int position;


	CarouselContentListener(CarouselFragment fragment, CarouselPagerAdapter adapter, View page, TableRow row, int position)
	{
		this.fragment = fragment;
		this.adapter = adapter;
		this.page = page;
		this.row = row;
		this.position = position;
	}

	@Override
	public void onContentLoaded(ContentHandler handler)
	{
		// The handler reported here is the row's carousel content handler, so the cast holds.
		adapter.bindContent(page, row, (CarouselContentHandler)handler);

		// The pager is null when there is no view. Only the page on screen refreshes the menu,
		// since the share item belongs to that page.
		if ((fragment.viewPager != null) && (fragment.viewPager.getCurrentItem() == position))
		{
			fragment.refreshOptionsMenu();
		}
	}
}
