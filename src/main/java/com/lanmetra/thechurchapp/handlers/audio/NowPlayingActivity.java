/*
 * Shows the now-playing screen full-window, with no action bar, title or options menu, and on API
 * 16 and later lays content out behind the status and navigation bars. An isStopping flag, set in
 * onStop and cleared in onStart and onDestroy, decides what a new intent does. A stopped screen
 * finishes and asks the AudioPlayer singleton to show again, while a running one handles the
 * intent normally. Destroying the screen also clears the player's last context.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.View;

import com.lanmetra.thechurchapp.FullscreenFragmentActivity;

/**
 * Fullscreen activity for the now-playing screen.
 */
public class NowPlayingActivity extends FullscreenFragmentActivity {
    /**
     * Used to keep track of whether a stop has been initiated.
     */
    private boolean isStopping = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Remove the action bar
        showActionBar(false);

        // The flags keep the layout insets stable while content extends under both the status bar
        // and the navigation bar.
        if (usesTranslucentSystemUI()) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Clears the audio player's last context.
     */
    @Override
    public void onDestroy() {
        AudioPlayer.clearLastContext();
        isStopping = false;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A stopped instance is finished rather than reused, and the player's reShow runs after
        // finish is requested.
        if (isStopping) {
            finish();
            AudioPlayer.getInstance().reShow();
        } else {
            super.onNewIntent(intent);
        }
    }

    /**
     * Disables the menu for this screen.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        isStopping = false;
    }

    @Override
    public void onStop() {
        isStopping = true;
        super.onStop();
    }

    @Override
    protected void themeActionBar() {
        super.themeActionBar();
        // With no window background, only the layout's own views paint the screen.
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public boolean usesTranslucentSystemUI() {
        // The SYSTEM_UI_FLAG_LAYOUT flags used in onCreate exist from API 16, the JELLY_BEAN
        // level.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
