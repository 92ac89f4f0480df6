package com.lanmetra.thechurchapp.handlers.video;

import android.widget.SeekBar;

import com.lanmetra.util.TextFormatUtil;

/**
 * This gets hooked up to the seek bar on the VideoControlsView.
 *
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VideoControlsView controlsView;
    private long seekPosition;

    SeekBarListener(VideoControlsView controlsView) {
        this.controlsView = controlsView;
        this.seekPosition = 0;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
        if (fromUser) {
            // Don't seek yet; just update the time display.
            seekPosition = (long) controlsView.duration * value / 1000L;
            if (controlsView.currentTimeView != null) {
                controlsView.currentTimeView.setText(TextFormatUtil.formatTime((int) seekPosition, true));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // Start from the thumb's place, so a release without a drag seeks there.
        seekPosition = (long) controlsView.duration * bar.getProgress() / 1000L;
        // Setting this flag keeps progress callbacks from overwriting the time the user is
        // choosing.
        controlsView.userSeeking = true;
        controlsView.setControlsVisible(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Seek once the user's gesture ends.
        VideoPlayer.getInstance().seekTo((int) seekPosition);
        controlsView.userSeeking = false;
    }
}
