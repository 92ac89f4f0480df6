/*
 * Background loader behind ImageLoader.displayImage. It first reuses a bitmap stored under the
 * composite key in ImageLoader's shared memory cache. Otherwise it reads the image from LocalCache
 * at the given size, tints and scales it through BitmapUtil.BitmapTransformer with the colour
 * resource, and stores the result under the key. On the UI thread the bitmap, if any, is set into
 * the view; any failure yields null and leaves the view's current image in place.
 */
package com.lanmetra.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.cache.LocalCache;

final class CachedBitmapTask extends AsyncTask {

    final String    key;
    final String    url;
    final int       size;
    final int       colorRes;
    final ImageView view;

    CachedBitmapTask(String key, String url, int size, int colorRes,
            ImageView view) {
        super();
        this.key = key;
        this.url = url;
        this.size = size;
        this.colorRes = colorRes;
        this.view = view;
    }

    protected Bitmap loadBitmap(Object... params) {
        Bitmap result = null;

        try {
            // A null key skips both the memory lookup and the store, so every run goes to the
            // local cache.
            if (key != null && ImageLoader.cache.containsKey(key)) {
                // Reuse a cached bitmap
                result = ImageLoader.cache.get(key);
            } else {
                result = LocalCache.getCachedBitmap(url, size);
                // If the transform throws, this inner catch leaves result as the untransformed
                // bitmap from the local cache, which is still shown but never put in memory.
                try {
                    if (result != null) {
                        // colorRes is a resource id, so it is resolved to a colour value through
                        // the app context before the transform.
                        int colorFilter = TheChurchApp.getAppContext().getResources()
                                .getColor(colorRes);
                        result = BitmapUtil.BitmapTransformer.transform(result, size, size,
                                colorFilter);
                    }
                    if (result != null && key != null) {
                        // If it hasn't been cached, store it in memory for next
                        // time
                        ImageLoader.cache.put(key, result);
                    }
                } catch (Exception e) {
                    // Transforming the bitmap threw an exception
                }
            }
        } catch (Exception e) {
            // Loading from memory or disk cache threw an exception
            result = null;
        }

        return result;
    }

    /**
     * Runs from onPostExecute on the UI thread, the thread allowed to change the view.
     */
    protected void showBitmap(Bitmap result) {
        if (result != null) {
            view.setImageBitmap(result);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadBitmap(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showBitmap((Bitmap) result);
    }
}
