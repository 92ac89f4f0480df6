package com.lanmetra.widgets.dotViewPager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter over ready-made views, one page per view, each page its own dot. A subclass
 * that makes its page views on demand overrides getCount and instantiateItem.
 */
public class DotPagerAdapter extends PagerAdapter implements DotPagerAdapter2
{
	private final List<View> views = new ArrayList<View>();

	public DotPagerAdapter()
	{
		super();
	}

	/**
	 * Inserts the view as the page at index.
	 */
	public void addView(View view, int index)
	{
		// index must be 0 to the current size; ArrayList throws IndexOutOfBoundsException
		// otherwise.
		views.add(index, view);
		// Lets the pager and any watching indicator pick up the new page count.
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// object is the view that instantiateItem returned.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// The page object is the view itself, so identity is the test.
		return view == object;
	}

	@Override
	public int getItemCount()
	{
		return getCount();
	}

	@Override
	public int getItemIndex(int pagerPosition)
	{
		// One page per item, so the pager position is already the dot index.
		return pagerPosition;
	}
}
