/*
 * Click listener that forwards the clicked view and the controller's y to i_3.a, and does nothing
 * while i_3 is null.
 */
package com.google.android.libraries.cast.companionlibrary.widgets;

import android.view.View;

class e implements View.OnClickListener {

    final MiniController a;

    e(MiniController controller) {
        this.a = controller;
    }

    @Override
    public void onClick(View v) {
        if (a.i_3 != null) {
            a.i_3.a(v, a.y);
        }
    }
}
