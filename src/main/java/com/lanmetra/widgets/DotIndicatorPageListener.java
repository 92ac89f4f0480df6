/*
 * Moves the DotIndicator's highlight when the ViewPager selects a new page. The previously
 * selected dot gets the unselected background and fades out, the new dot gets the selected
 * background and fades in, and currentPage records the new index. Above API level 10 the
 * indicator's shared exitAnimator and enterAnimator are retargeted at each switch. On older levels
 * a 200 ms AlphaAnimation between alpha 1.0 and 0.3 is used instead.
 */
package com.lanmetra.widgets;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AlphaAnimation;

class DotIndicatorPageListener implements ViewPager.OnPageChangeListener {
    final DotIndicator indicator;

    DotIndicatorPageListener(DotIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pager positions pass through the adapter's getItemIndex, so currentPage and the child
        // indexes count adapter items, not raw pager positions.
        int i = indicator.adapter.getItemIndex(position);
        if (i != indicator.currentPage && indicator.viewPager.getAdapter() != null && indicator.adapter.getItemCount() > 0) {
            if (Build.VERSION.SDK_INT > 10) {
                // Both animators are shared by all dots, so a running one is ended and cancelled
                // before it is retargeted; end() first leaves its current target at the final
                // value.
                if (indicator.exitAnimator.isRunning()) {
                    indicator.exitAnimator.end();
                    indicator.exitAnimator.cancel();
                }
                if (indicator.enterAnimator.isRunning()) {
                    indicator.enterAnimator.end();
                    indicator.enterAnimator.cancel();
                }
            }

            // exit from current page
            if (indicator.currentPage >= 0) {
                // currentPage is -1 when no dot is selected, and in that case there is no dot to
                // fade out.
                View view1 = indicator.getChildAt(indicator.currentPage);
                view1.setBackgroundResource(indicator.unselectedDrawableRes);

                if (Build.VERSION.SDK_INT > 10) {
                    indicator.exitAnimator.setTarget(view1);
                    indicator.exitAnimator.start();
                } else {
                    AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.3f);
                    alphaAnim.setDuration(200);
                    alphaAnim.setFillAfter(true);
                    view1.startAnimation(alphaAnim);
                }
            }

            // enter next page
            View view2 = indicator.getChildAt(i);
            view2.setBackgroundResource(indicator.selectedDrawableRes);

            if (Build.VERSION.SDK_INT > 10) {
                indicator.enterAnimator.setTarget(view2);
                indicator.enterAnimator.start();
            } else {
                AlphaAnimation alphaAnim = new AlphaAnimation(0.3f, 1.0f);
                alphaAnim.setDuration(200);
                alphaAnim.setFillAfter(true);
                view2.startAnimation(alphaAnim);
            }

            indicator.currentPage = i;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
