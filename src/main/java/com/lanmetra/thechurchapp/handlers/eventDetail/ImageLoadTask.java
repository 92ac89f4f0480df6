/*
 * Blurs a bitmap off the UI thread, then shows the layout's first cached bitmap in the primary
 * view and the blurred result in the secondary view.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lanmetra.util.BitmapBlur;

class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {

    final EventDetailLayout views;
    final ImageView primaryImage;
    final ImageView secondaryImage;

    ImageLoadTask(EventDetailLayout views, ImageView primary, ImageView secondary) {
        this.views = views;
        primaryImage = primary;
        secondaryImage = secondary;
    }

    protected Bitmap transformImage(Object... params) {
        // Only the first parameter is used, and it is cast to Bitmap; with no parameters, null is
        // returned and the secondary view gets no bitmap.
        if (params.length > 0) {
            try {
                // A failed cast or blur is caught, and the method then returns null.
                return BitmapBlur.BitmapSource.blur((Bitmap) params[0]);
            }
            catch (Exception ex) {}
        }

        return null;
    }

    protected void setImages(Bitmap secondaryBitmap) {
        // views.bitmaps is read when the task finishes, so that list needs an entry at index 0 by
        // then.
        primaryImage.setImageBitmap(views.bitmaps.get(0));
        secondaryImage.setImageBitmap(secondaryBitmap);
    }

    @Override
    protected Bitmap doInBackground(Object[] params) {
        return transformImage(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        // onPostExecute runs on the UI thread, where image views may be updated.
        setImages(result);
    }
}
