/*
 * Finishes one ImageLoader download off the UI thread. The bytes are decoded through
 * BitmapDecoder, scaled when the request asks for it, and stored in the shared cache under the
 * request URL when useCache is set. The result then goes to the request's callback on the UI
 * thread with inMemory false.
 */
package com.lanmetra.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class DecodeTask extends AsyncTask {

    final ImageLoader              loader;
    final ImageLoader.LoadRequest  request;
    final byte[]                   data;

    DecodeTask(ImageLoader loader, ImageLoader.LoadRequest request, byte[] data) {
        super();
        this.loader = loader;
        this.request = request;
        this.data = data;
    }

    protected Bitmap decodeBitmap(Object... params) {
        Bitmap result = null;

        result = BitmapUtil.BitmapTransformer.decode(new BitmapDecoder(this));

        // Sampling only shrinks by powers of two, so a positive request.size is also passed to the
        // transformer for the final scaling.
        if (result != null && request.resize && request.size > 0) {
            result = BitmapUtil.BitmapTransformer.resize(request.size, result);
        }
        if (result != null && request.useCache) {
            ImageLoader.cache.put(request.url, result);
        }
        return result;
    }

    protected void showBitmap(Bitmap result) {
        // A null bitmap calls neither onLoaded nor onFailed on the callback.
        if (result != null && request.callback != null) {
            request.callback.onLoaded(result, false);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return decodeBitmap(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showBitmap((Bitmap) result);
    }
}
