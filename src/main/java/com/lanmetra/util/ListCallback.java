/*
 * Callback for ImageLoader.loadIntoList. It appends each loaded bitmap to the caller's list and
 * tells the optional listener, always with a null view since no view is involved.
 */
package com.lanmetra.util;

import android.graphics.Bitmap;

import java.util.List;

final class ListCallback implements ImageLoader.BitmapCallback {

    final List                bitmaps;
    final ImageLoader.ImageLoadListener listener;

    ListCallback(List list, ImageLoader.ImageLoadListener listener) {
        this.bitmaps = list;
        this.listener = listener;
    }

    @Override
    public void onFailed() {
        if (listener != null) {
            listener.imageDownloadFailed(null);
        }
    }

    @Override
    public void onLoaded(Bitmap result, boolean inMemory) {
        if (bitmaps != null) {
            // Bitmaps land in the order loads finish, which need not match the order of the
            // loadIntoList calls.
            bitmaps.add(result);
        }
        if (listener != null) {
            listener.imageLoadComplete(null, inMemory);
        }
    }

}
