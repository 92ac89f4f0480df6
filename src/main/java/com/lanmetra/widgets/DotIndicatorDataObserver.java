/*
 * Rebuilds a DotIndicator's dots when its adapter reports a change that alters the item count,
 * first choosing which dot stays selected.
 */
package com.lanmetra.widgets;

import android.database.DataSetObserver;

class DotIndicatorDataObserver extends DataSetObserver {
    final DotIndicator indicator;

    DotIndicatorDataObserver(DotIndicator indicator) {
        super();
        this.indicator = indicator;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        int itemCount = indicator.adapter.getItemCount();
        if (itemCount != indicator.getChildCount()) {
            // A selected page still inside the new count is re-read from the pager; otherwise -1
            // marks that no dot is selected, which the page listener checks before fading one out.
            if (indicator.currentPage < itemCount) {
                indicator.currentPage = indicator.adapter.getItemIndex(indicator.viewPager.getCurrentItem());
            } else {
                indicator.currentPage = -1;
            }
            indicator.refreshDots();
        }
    }

}
