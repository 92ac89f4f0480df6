/*
 * Waits for an ImageView's first pre-draw pass, when layout has given it a width, then starts the
 * ImageLoader download with that width as the size. It removes itself first, so it fires once per
 * registration.
 */
package com.lanmetra.util;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

final class ViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final ImageView           view;
    final String              url;
    final boolean          useCache;
    final boolean          resize;
    final ImageLoader.BitmapCallback callback;

    ViewPreDrawListener(ImageView view, String url, boolean useCache,
            boolean resize, ImageLoader.BitmapCallback callback) {
        this.view = view;
        this.url = url;
        this.useCache = useCache;
        this.resize = resize;
        this.callback = callback;
    }

    @Override
    public boolean onPreDraw() {
        // Removing a listener from an observer that is no longer alive throws
        // IllegalStateException, hence the check.
        if (view.getViewTreeObserver().isAlive()) {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }

        ImageLoader.instance.startDownload(url, useCache, resize, view.getWidth(), callback);

        // Returning true lets the pending draw go ahead.
        return true;
    }

}
