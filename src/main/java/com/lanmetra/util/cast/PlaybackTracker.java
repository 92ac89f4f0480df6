/*
 * Reports play, pause and completion events to PlayTrackingData, but only for casts this install
 * started. CastCallback feeds it playback states; it acts only when the state changed and takes
 * tracking data from the remote metadata. A refresh timer runs while playing and stops on pause,
 * idle or disconnect. It opts out of the error dialog.
 */
package com.lanmetra.util.cast;

import com.lanmetra.thechurchapp.api.PlayTrackingData;

import java.util.Timer;

public class PlaybackTracker implements CastListener {

    private Timer refreshTimer = null;
    PlayTrackingData trackingData = null;
    boolean senderIsThisDevice = false;

    private void startTimer() {
        if (refreshTimer != null) refreshTimer.cancel();
        refreshTimer = new Timer();
        // Any previous timer is cancelled first, so only one refresh task runs. The task starts at
        // once and repeats every 300000 ms.
        refreshTimer.schedule(new PlaybackRefreshTask(this), 0, 300000); // 5 min
    }

    private void stopTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    public boolean onCastErrorWillShowDialog() {

        return false;
    }

    @Override
    public void onCastEnabled(boolean enabled) {
        // A disconnect during a tracked cast from this device is recorded as a pause at the last
        // known position.
        if (!enabled && senderIsThisDevice && trackingData != null) {

            stopTimer();
            trackingData.trackEvent("pause", CastUtil.getPlaybackPosition());
        }
    }

    @Override
    public void onCastErrorRetryClicked() {

    }

    @Override
    public void onCastErrorCancelClicked() {

    }

    @Override
    public void onCastPlaybackStateUpdated(int state, boolean playbackChanged) {

        if (playbackChanged) {
            senderIsThisDevice = CastUtil.isSenderThisDevice();
            if (senderIsThisDevice) {
                PlayTrackingData remoteTrackingData = CastUtil.getPlayTrackingData();
                // Adopts the remote data when none is held, or when its playId differs; a null
                // remote keeps the held data. Example: held x, remote y, switches to y.
                if (trackingData == null || remoteTrackingData != null && !trackingData.playId.equals(remoteTrackingData.playId)) {
                    trackingData = remoteTrackingData;
                }
                if (trackingData != null) {

                    switch (state) {
                        case 1:
                            switch (CastUtil.getCastManager().getIdleReason()) {
                                case 1:
                                    // Idle reason 1 records the full duration and ends tracking;
                                    // reasons 2 and 3 count as a pause; other reasons record
                                    // nothing.
                                    trackingData.trackPlayPosition(CastUtil.getMediaDuration());
                                    trackingData = null;
                                    stopTimer();
                                    break;
                                case 2:
                                case 3:
                                    stopTimer();
                                    trackingData.trackEvent("pause", CastUtil.getPlaybackPosition());
                                    break;
                            }
                            break;
                        case 2:
                            startTimer();
                            trackingData.trackEvent("play", CastUtil.getPlaybackPosition());
                            break;
                        case 3:
                            stopTimer();
                            trackingData.trackEvent("pause", CastUtil.getPlaybackPosition());
                            break;
                    }
                }
            }
        }
    }
}
