/*
 * Click listener that, when i_3 is set, turns loading visibility off and passes i_3.a the context
 * of the controller's field a; any exception becomes a generic failure string id with -1.
 */
package com.google.android.libraries.cast.companionlibrary.widgets;

import android.view.View;

import com.google.android.libraries.cast.companionlibrary.R;

class d implements View.OnClickListener {
    final MiniController a;

    d(MiniController controller) {
        this.a = controller;
    }

    @Override
    public void onClick(View v) {

        if (a.i_3 != null) {
            a.setLoadingVisibility(false);
            try {
                a.i_3.a(a.a.getContext());
            } catch (Exception e) {
                a.i_3.a(R.string.ccl_failed_perform_action, -1);
            }
        }
    }
}
