/*
 * Holds a bitmap plus target width, height, scale and quality, and defers BitmapBlur.scale until
 * createBitmap is called.
 */
package com.lanmetra.util;

import android.graphics.Bitmap;

final class ScaledBitmapProvider implements BitmapBlur.BitmapTask.BitmapSource {
    final Bitmap bitmap;
    final int width;
    final int height;
    final float scale;
    final int quality;
    
    ScaledBitmapProvider(Bitmap bitmap, int width, int height, float scale, int quality) {
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.quality = quality;
    }
    
    @Override
    public Bitmap createBitmap() {
        // Arguments are forwarded unchecked and nothing is cached, so each call rescales.
        return BitmapBlur.scale(bitmap, width, height, scale, quality);
    }
}
