/*
 * Touch handler on the WebView that refreshes back/forward enablement on every touch. It returns
 * false so the WebView still handles the touch itself.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {

    final BrowserFragment fragment;

    TouchListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        fragment.updateNavButtons();

        return false;
    }
}
