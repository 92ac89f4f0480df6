/*
 * Defers blurring a held bitmap until createBitmap is called, then delegates to BitmapBlur.blur.
 */
package com.lanmetra.util;

import android.graphics.Bitmap;

final class BitmapProvider implements BitmapBlur.BitmapTask.BitmapSource {
    final Bitmap bitmap;
    
    BitmapProvider(Bitmap bitmap) {
        this.bitmap = bitmap;   
    }
    
    @Override
    public Bitmap createBitmap() {
        return BitmapBlur.blur(bitmap);
    }
}
