/*
 * Animation listener that dismisses the fragment's overlay dialog once the animation ends. Start
 * and repeat events are ignored.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.view.animation.Animation;

class DismissAnimationListener implements Animation.AnimationListener
{
    final MediaDetailFragment fragment;

    DismissAnimationListener(MediaDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // The dialog field may be null, and then the animation's end has no effect.
        if (this.fragment.overlayDialog != null)
        {
            this.fragment.overlayDialog.dismiss();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
