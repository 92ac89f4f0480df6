package com.lanmetra.widgets.dotViewPager;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a DotPagerAdapter so that swiping goes on past either end: the pager sees LOOPS copies of
 * the pages in a row, and position p is the real page p % count. The pager starts in the middle
 * copy (getStartPosition), so there are pages on both sides. The dots stay one per real page.
 *
 * Each real page is one view, so it can be on screen only once. A pager with side padding (the
 * featured pager) keeps two pages on each side of the current one, so with four pages the
 * positions p - 2 and p + 2 are the same real page: its view is added for the first of them and
 * removed when the last of them is destroyed.
 */
public class LoopingPagerAdapter extends PagerAdapter implements DotPagerAdapter2
{
	/**
	 * Copies of the pages laid out in a row. Kept moderate, since the pager's scroll offset is
	 * position times page width in int pixels.
	 */
	static final int LOOPS = 1000;

	private final PagerAdapter adapter;

	/**
	 * By real page: the object the wrapped adapter made for it, and how many pager positions hold
	 * it now.
	 */
	private final SparseArray<Object> pages = new SparseArray<Object>();
	private final SparseIntArray holders = new SparseIntArray();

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
		// With no pages, % 0 would throw ArithmeticException. With 4 pages, position 2002 is real
		// page 2.
		return count > 0 ? position % count : 0;
	}

	/**
	 * The pager position to start at: the first real page in the middle copy.
	 */
	public int getStartPosition()
	{
		// With 4 pages: 500 * 4 = 2000, which is real page 0 (2000 % 4 = 0). An empty adapter
		// starts at 0.
		return (LOOPS / 2) * adapter.getCount();
	}

	@Override
	public int getCount()
	{
		// With 4 pages the pager sees 4000 positions.
		return adapter.getCount() * LOOPS;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		int realPosition = getRealPosition(position);
		// SparseIntArray.get gives 0 for a page not held yet.
		int holderCount = holders.get(realPosition);
		if (holderCount == 0)
		{
			// Only the first holder makes the view; later positions share the same object.
			pages.put(realPosition, adapter.instantiateItem(container, realPosition));
		}
		holders.put(realPosition, holderCount + 1);
		return pages.get(realPosition);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		int realPosition = getRealPosition(position);
		int holderCount = holders.get(realPosition) - 1;
		holders.put(realPosition, holderCount);
		// Only when the last holder goes is the view taken out of the container.
		if (holderCount == 0)
		{
			adapter.destroyItem(container, realPosition, object);
		}
		else
		{
			// The view stays for the other position; laying out again moves it there.
			container.requestLayout();
		}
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
