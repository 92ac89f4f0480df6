/*
 * Listener for the panel animation. The overlay is hidden as soon as the animation starts, and the
 * video fragment is shown when it ends.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.view.animation.Animation;

class PanelShowAnimationListener implements Animation.AnimationListener
{
    final MediaDetailFragment fragment;

    PanelShowAnimationListener(MediaDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        fragment.setOverlayVisible(false);
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Without a video fragment, the end of the animation does nothing.
        if (fragment.videoFragment != null)
            fragment.showVideoFragment();
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
