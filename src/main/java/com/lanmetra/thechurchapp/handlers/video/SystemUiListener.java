package com.lanmetra.thechurchapp.handlers.video;

import android.view.View;

/**
 * System UI visibility change listener that shows the controls when the navigation bar
 * becomes visible.
 *
 */
class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    final VideoControlsView controlsView;

    SystemUiListener(VideoControlsView controlsView) {
        this.controlsView = controlsView;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // XOR finds which flags changed, so the controls show only when the navigation bar goes
        // from hidden to shown.
        int diff = VideoControlsView.systemUiFlags ^ visibility;
        VideoControlsView.systemUiFlags = visibility;
        // Navigation bar became visible
        if ((diff & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0 &&
                (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
            controlsView.setControlsVisible(true);
        }
    }
}
