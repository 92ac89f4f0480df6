/*
 * Bitmap fetch task whose result becomes the controller's icon, with the placeholder album art
 * decoded when the fetch yields null.
 */
package com.google.android.libraries.cast.companionlibrary.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.libraries.cast.companionlibrary.R;

class g extends com.google.android.libraries.cast.companionlibrary.utils.FetchBitmapTask {

    final MiniController a;

    g(MiniController controller) {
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
        a.setIcon(icon);
        // Clears o only when it still points at this task, so a newer task stored there after this
        // one started is kept.
        if (this == a.o) {
            a.o = null;
        }
    }
}
