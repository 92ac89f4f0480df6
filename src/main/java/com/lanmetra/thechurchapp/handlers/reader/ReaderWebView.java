package com.lanmetra.thechurchapp.handlers.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * The WebView of a reader page: its taps, scrolls and flings go to the content delegate
 * (through ReaderGestureListener) while the page still scrolls as usual.
 */
public class ReaderWebView extends WebView {
    /**
     * Null until setItemContentDelegate is called.
     */
    ReaderItemContentAdapter.ReaderContentDelegate itemContentDelegate = null;
    private final GestureDetector gestureDetector;

    public ReaderWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new ReaderGestureListener(this));
    }

    public void setItemContentDelegate(ReaderItemContentAdapter.ReaderContentDelegate delegate) {
        this.itemContentDelegate = delegate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener consumes every gesture, so its result is not returned here.
        gestureDetector.onTouchEvent(event);
        // Passing every event to the WebView as well keeps its own scrolling and link handling.
        return super.onTouchEvent(event);
    }
}
