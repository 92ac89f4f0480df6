package com.lanmetra.widgets.dotViewPager;

import android.database.DataSetObserver;

/**
 * A pager adapter that DotIndicator can show: it tells how many dots there are and which dot a
 * pager position belongs to.
 */
public interface DotPagerAdapter2
{
	/**
	 * The number of dots, i.e. of distinct items (a looping adapter has more pages than items).
	 */
	int getItemCount();

	/**
	 * The dot index of a pager position.
	 */
	int getItemIndex(int pagerPosition);

	/**
	 * Met by PagerAdapter; the indicator rebuilds its dots when the item count changes.
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Met by PagerAdapter; the indicator stops watching an adapter it no longer shows.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
