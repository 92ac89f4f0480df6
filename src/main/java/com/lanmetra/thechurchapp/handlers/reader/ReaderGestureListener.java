/*
 * Turns touches on a reader web view into content delegate calls: fast vertical flings away from
 * the top, long vertical scrolls and single taps. Each handler returns true whether or not a
 * delegate is set.
 */
package com.lanmetra.thechurchapp.handlers.reader;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ReaderGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ReaderWebView webView;

    ReaderGestureListener(ReaderWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (webView.itemContentDelegate != null &&
                webView.getScrollY() > 0 &&
                Math.abs(velocityY) >= 5000.0f) {
            webView.itemContentDelegate.onFastFling();
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (webView.itemContentDelegate != null &&
                Math.abs(distanceY) > 50.0f) {
            // distanceY is the previous position minus the current one, so a finger moving down
            // gives a negative value, reported as scrolling up.
            webView.itemContentDelegate.onScrollDirectionChanged(distanceY < 0);
        }
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (webView.itemContentDelegate != null) webView.itemContentDelegate.onTapToggle();
        return true;
    }
}
