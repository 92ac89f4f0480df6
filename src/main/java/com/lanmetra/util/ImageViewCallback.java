/*
 * Default BitmapCallback for ImageLoader.loadImage. A loaded bitmap is set only if the view's tag
 * still equals the URL, so a view since tagged for another image keeps that image. A failure
 * clears the image whatever the tag, and the optional listener is told in both cases.
 */
package com.lanmetra.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageViewCallback implements ImageLoader.BitmapCallback {

    final ImageView           view;
    final String              url;
    final ImageLoader.ImageLoadListener listener;

    ImageViewCallback(ImageView view, String url, ImageLoader.ImageLoadListener listener) {
        this.view = view;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void onFailed() {
        if (view != null) {
            view.setImageBitmap(null);
        }
        if (listener != null) {
            listener.imageDownloadFailed(view);
        }
    }

    @Override
    public void onLoaded(Bitmap result, boolean inMemory) {
        // Downloads only start for a non-null URL, so url is set whenever this runs.
        if (view != null && url.equals(view.getTag())) {
            view.setImageBitmap(result);
        }
        if (listener != null) {
            listener.imageLoadComplete(view, inMemory);
        }
    }
}
