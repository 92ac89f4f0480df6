/*
 * Hosts the video page and leaves its action bar unthemed; each resume marks the shared
 * VideoPlayer as suspended, which the other video classes read to choose fullscreen layout and
 * exit behaviour.
 */
package com.lanmetra.thechurchapp.handlers.video;

import com.lanmetra.thechurchapp.FullscreenFragmentActivity;

/**
 * Container activity for the video nav handler page.
 *
 */
public class VideoActivity extends FullscreenFragmentActivity {
    @Override
    public void onResume() {
        super.onResume();
        VideoPlayer.getInstance().setSuspended(true);
    }

    @Override
    protected boolean shouldThemeActionBar() {
        return false;
    }
}
