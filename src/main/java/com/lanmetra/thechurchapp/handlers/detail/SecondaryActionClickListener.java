/*
 * Click listener that forwards every click on its view to the fragment's audio playback.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.view.View;

class SecondaryActionClickListener implements View.OnClickListener
{
    final MediaDetailFragment fragment;

    SecondaryActionClickListener(MediaDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v)
    {
        fragment.playAudio();
    }
}
