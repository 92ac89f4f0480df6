/*
 * Toggles the shared VideoPlayer singleton when the play/pause button is tapped: it pauses if the
 * player reports playing and starts playback otherwise, without reading the held controls view.
 */
package com.lanmetra.thechurchapp.handlers.video;

import android.view.View;

/**
 * This gets hooked up to the play/pause button on the VideoControlsView.
 *
 */
class PlayPauseClickListener implements View.OnClickListener {
    final VideoControlsView controlsView;

    PlayPauseClickListener(VideoControlsView controlsView) {
        this.controlsView = controlsView;
    }

    @Override
    public void onClick(View v) {
        if (VideoPlayer.getInstance().isPlaying()) {
            VideoPlayer.getInstance().pausePlayback();
        } else {
            VideoPlayer.getInstance().startPlayback();
        }
    }
}
