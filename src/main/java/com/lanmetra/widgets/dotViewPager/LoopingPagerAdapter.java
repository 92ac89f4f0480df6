package com.lanmetra.widgets.dotViewPager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a DotPagerAdapter so that swiping goes on past the last page to the first again: the
 * pager sees LOOPS copies of the pages in a row, and position p is the real page p % count. The
 * dots stay one per real page.
 *
 * Each real page is one view, so a view can be on screen only once: the pager keeps the current
 * page and one on each side, which is why only four or more pages are wrapped (TableFragment).
 */
public class LoopingPagerAdapter extends PagerAdapter implements DotPagerAdapter2
{
	/**
	 * Copies of the pages laid out in a row. Kept moderate, since the pager's scroll offset is
	 * position times page width in int pixels.
	 */
	static final int LOOPS = 1000;

	private final PagerAdapter adapter;

	public LoopingPagerAdapter(DotPagerAdapter adapter)
	{
		super();
		this.adapter = adapter;
	}

	/**
	 * The real page at a pager position; 0 when there are no pages.
	 */
	int getRealPosition(int position)
	{
		int count = adapter.getCount();
		return count > 0 ? position % count : 0;
	}

	@Override
	public int getCount()
	{
		return adapter.getCount() * LOOPS;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		return adapter.instantiateItem(container, getRealPosition(position));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		adapter.destroyItem(container, getRealPosition(position), object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return adapter.isViewFromObject(view, object);
	}

	@Override
	public int getItemCount()
	{
		return adapter.getCount();
	}

	@Override
	public int getItemIndex(int pagerPosition)
	{
		return getRealPosition(pagerPosition);
	}
}
