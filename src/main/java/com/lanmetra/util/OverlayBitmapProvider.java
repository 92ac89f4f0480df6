/*
 * Holds a source bitmap, an overlay, bounds and an alpha, and defers BitmapBlur.overlay until
 * createBitmap is called.
 */
package com.lanmetra.util;

import android.graphics.Bitmap;
import android.graphics.Rect;

final class OverlayBitmapProvider implements BitmapBlur.BitmapTask.BitmapSource {
    final Bitmap source;
    final Bitmap overlay;
    final Rect bounds;
    final int alpha;
    
    OverlayBitmapProvider(Bitmap source, Bitmap overlay, Rect bounds, int alpha) {
        this.source = source;
        this.overlay = overlay;
        this.bounds = bounds;
        this.alpha = alpha;
    }
    
    @Override
    public Bitmap createBitmap() {
        // Nothing is cached here, so each call repeats the overlay work.
        return BitmapBlur.overlay(source, overlay, bounds, alpha);
    }
}
