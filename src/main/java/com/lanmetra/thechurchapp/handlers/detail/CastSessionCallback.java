/*
 * Cast session callback. When its d() hook runs, it shows the detail fragment's video fragment
 * again, but only if the fragment reports that video should resume.
 */
package com.lanmetra.thechurchapp.handlers.detail;

class CastSessionCallback extends com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl
{
    final MediaDetailFragment fragment;

    CastSessionCallback(MediaDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void d()
    {
        if (this.fragment.shouldResumeVideo())
        {
            this.fragment.showVideoFragment();
        }
    }
}
