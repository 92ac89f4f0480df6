package com.lanmetra.thechurchapp.handlers.table;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.SharingData;
import com.lanmetra.widgets.DotIndicator;
import com.lanmetra.widgets.TCAShareActionProvider;

/**
 * Full-screen pages for a carousel table, one per table row. Each page shows the row's name at
 * once and loads the row's carousel content (image, text, buttons) when the page is built; the
 * share item in the action bar follows the page on screen.
 */
public class CarouselFragment extends HandlerFragment
{
	//	---------------------------------------
	//	Members
	//	---------------------------------------

	private static final String TAG = "CarouselFragment";

	ViewPager viewPager;
	private DotIndicator indicator;


	//	---------------------------------------
	//	Lifecycle Methods
	//	---------------------------------------

	public CarouselFragment()
	{
		super();
	}

	/**
	 * The handler is passed only through this constructor, so it is not restored when the system
	 * recreates the fragment with the empty one.
	 */
	@SuppressLint("ValidFragment")
	public CarouselFragment(NavigationHandler handler)
	{
		super(handler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The background is set before the pager and indicator are looked up.
		setBackgroundResource(getBackgroundResourceId());

		// The views exist only after super.onCreateView has inflated the layout.
		viewPager = (ViewPager)findViewById(R.id.carousel_pager);
		indicator = (DotIndicator)findViewById(R.id.indicator);
		// Added once for each view created, so a new view never gets a second listener.
		viewPager.addOnPageChangeListener(new CarouselPageChangeListener(this));

		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);

		// The sharing data is null until the current page's content loads; the menu is rebuilt
		// when it arrives or the page changes.
		TCAShareActionProvider.setup(getActivity(), menu, getCurrentSharingData(), null);
	}


	//	---------------------------------------
	//	Logic Methods
	//	---------------------------------------

	/**
	 * The sharing data of the page on screen, or null while its content is not loaded.
	 */
	SharingData getCurrentSharingData()
	{
		// The handler is null after the system recreates the fragment, and the pager is null
		// without a view.
		if ((handler != null) && (viewPager != null))
		{
			// Rows without carousel content give null here.
			CarouselContentHandler content = ((CarouselTableHandler)handler).getItemContent(viewPager.getCurrentItem());
			if ((content != null) && content.hasData())
			{
				return content.sharingData;
			}
		}

		return null;
	}


	//	---------------------------------------
	//	Hook Methods
	//	---------------------------------------

	/**
	 * Builds the pages once per view; a later call (the next onStart) keeps the pages and the page
	 * on screen. The page last shown (selectedIndex) is shown again.
	 */
	@Override
	public void initializeContent()
	{
		// A pager that already has an adapter keeps its pages, so the rest runs once for each
		// view.
		if ((handler != null) && (viewPager != null) && (viewPager.getAdapter() == null))
		{
			CarouselTableHandler tableHandler = (CarouselTableHandler)handler;
			setTitle(tableHandler.getHeaderTitle());

			CarouselPagerAdapter adapter = new CarouselPagerAdapter(this, tableHandler);
			viewPager.setAdapter(adapter);

			// A single page shows no dots.
			if (adapter.getCount() > 1)
			{
				// Dots are wired to the pager only when there are at least two pages.
				indicator.setViewPager(viewPager);
			}
			else
			{
				indicator.setVisibility(View.INVISIBLE);
			}

			// The pager starts on page 0 anyway. An index past the last page, for example when
			// rows were removed, leaves it on the first page.
			if ((tableHandler.selectedIndex > 0) && (tableHandler.selectedIndex < adapter.getCount()))
			{
				// false moves to the page without the scroll animation.
				viewPager.setCurrentItem(tableHandler.selectedIndex, false);
			}

			showContent();
			// Refreshed after the current page is set, so the share item belongs to the restored
			// page.
			refreshOptionsMenu();
		}
	}

	@Override
	public int getBackgroundResourceId()
	{
		return R.color.carousel_background;
	}

	@Override
	public int getLayoutResourceId()
	{
		return R.layout.carousel;
	}
}
