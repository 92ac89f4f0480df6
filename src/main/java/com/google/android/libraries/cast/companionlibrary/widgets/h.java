/*
 * Bitmap fetch task that hands its result, or the placeholder album art when the fetch yields
 * null, to MiniController.access$4600.
 */
package com.google.android.libraries.cast.companionlibrary.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.libraries.cast.companionlibrary.R;

class h extends com.google.android.libraries.cast.companionlibrary.utils.FetchBitmapTask {

    final MiniController a;

    h(MiniController controller) {
        super();
        this.a = controller;
    }

    @Override
    protected void onPostExecute(Bitmap icon) {

        if (null == icon) {
            icon = BitmapFactory.decodeResource(
                    a.getResources(),
                    R.drawable.album_art_placeholder);
        }
        MiniController.access$4600(a, icon);
        // w is cleared only if it still refers to this task; a newer task assigned meanwhile stays
        // in place.
        if (this == a.w) {
            a.w = null;
        }
    }
}
