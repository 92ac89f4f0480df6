/*
 * Click listener that forwards every click on its view to the fragment's download handling.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.view.View;

class PrimaryActionClickListener implements View.OnClickListener
{
    final MediaDetailFragment fragment;

    PrimaryActionClickListener(MediaDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.onDownloadClicked();
    }
}
