/*
 * Handles taps on the expand button. If local playback is running, it first sets the shared
 * VideoPlayer to resume on the surface. Then, when the controls sit inside an Activity, it
 * finishes that activity if the player is suspended, or otherwise asks the player's video handler
 * to navigate from it.
 */
package com.lanmetra.thechurchapp.handlers.video;

import android.app.Activity;
import android.view.View;

import com.lanmetra.util.PlaybackTarget;

/**
 * This gets hooked up to the expand button on the VideoControlsView.
 *
 */
class ExpandClickListener implements View.OnClickListener {
    final VideoControlsView controlsView;

    ExpandClickListener(VideoControlsView controlsView) {
        this.controlsView = controlsView;
    }

    @Override
    public void onClick(View v) {
        if (controlsView.playerLocation == PlaybackTarget.Local && VideoPlayer.getInstance().isPlaying()) {
            // remember to resume playback on the surface
            VideoPlayer.getInstance().setResumeOnSurface(true);
        }
        if (controlsView.getContext() instanceof Activity) {
            Activity activity = (Activity)controlsView.getContext();
            // VideoActivity.onResume sets suspended, so inside that activity a tap closes it
            // instead of opening the video page again.
            if (VideoPlayer.getInstance().isSuspended()) {
                activity.finish();
            } else {
                VideoPlayer.getInstance().getVideoHandler().navigate(activity);
            }
        }
    }
}
