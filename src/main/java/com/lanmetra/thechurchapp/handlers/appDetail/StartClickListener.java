/*
 * Click listener for the Start button that forwards each tap to AppDetailFragment.openApp.
 */
package com.lanmetra.thechurchapp.handlers.appDetail;

import android.view.View;

class StartClickListener implements View.OnClickListener {
    final AppDetailFragment fragment;

    StartClickListener(AppDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openApp();
    }
}
