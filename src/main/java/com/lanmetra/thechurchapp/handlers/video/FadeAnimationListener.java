package com.lanmetra.thechurchapp.handlers.video;

import android.view.animation.Animation;

/**
 * Animation listener that hides the containing view when the controls have fully faded away.
 *
 */
class FadeAnimationListener implements Animation.AnimationListener {
    final VideoControlsView controlsView;

    FadeAnimationListener(VideoControlsView controlsView) {
        this.controlsView = controlsView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Reapplies the current state so the content becomes invisible after the fade and pending
        // timers are updated.
        controlsView.setControlsVisible(controlsView.controlsVisible);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
