/*
 * Shows a VideoPlayerView that ties one VideoHandler to the VideoPlayer singleton.
 * updatePlayback(true) runs from initializeContent on resume and from tab activation: it resets
 * the player if it holds another handler, binds the view and restarts playback.
 * updatePlayback(false) runs on pause and tab deactivation: it pauses local playback, unbinds the
 * view and, when the activity is finishing, either leaves suspended state or releases the
 * singleton. initializeContent also chooses the fullscreen layout from the suspended flag, and the
 * share menu is built from the handler's sharing data.
 */
package com.lanmetra.thechurchapp.handlers.video;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.util.PlaybackTarget;
import com.lanmetra.widgets.TCAShareActionProvider;

/**
 * Video Fragment
 * <br/>
 */
public class VideoFragment extends HandlerFragment implements TCAShareActionProvider.OnPreparedSubMenuListener {

    /**
     * Null when the fragment is created through the no-argument constructor; the title, share menu
     * and player-reset steps are then skipped.
     */
    private VideoHandler videoHandler = null;
    private VideoPlayerView playerView = null;

    // used for instantiation
    public VideoFragment() { }

    @SuppressLint("ValidFragment")
    public VideoFragment(VideoHandler handler) {
        super(handler);
        videoHandler = handler;
    }

    @Override
    public int getSupportedOrientations() {
        if (Build.VERSION.SDK_INT >= 11) {
            return 4;
        } else {
            return 6;
        }
    }

    @Override
    public void initializeContent() {
        updatePlayback(true);

        if (getActivity() instanceof VideoActivity) {
            if (videoHandler != null) {
                setTitle(videoHandler.getTitle());
            }
            refreshOptionsMenu();
        }

        // The suspended flag, set by VideoActivity.onResume, selects a fullscreen layout and makes
        // the controls' chrome fit the bars; otherwise the activity content fits the system
        // windows.
        if (getActivity() instanceof FullscreenFragmentActivity) {
            if (VideoPlayer.getInstance().isSuspended()) {
                ((FullscreenFragmentActivity)getActivity()).layoutFullscreen();
            } else {
                ((FullscreenFragmentActivity)getActivity()).fitSystemWindows();
            }

            if (playerView != null) {
                playerView.getControlsView().setChromeFitsSystemWindows(VideoPlayer.getInstance().isSuspended());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (videoHandler != null) {
            TCAShareActionProvider.setup(getActivity(), menu, videoHandler.getSharingData(), this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playerView = new VideoPlayerView(getActivity());
        return playerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        playerView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        updatePlayback(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        initializeContent();
    }

    @Override
    public void onTabActive(boolean isActive) {
        super.onTabActive(isActive);
        updatePlayback(isActive);
    }

    private void updatePlayback(boolean active) {
        if (active) {
            // Resets the player before setting the new handler so state from the previous video is
            // cleared; equal handlers keep the current playback.
            if (videoHandler != null && !videoHandler.equals(VideoPlayer.getInstance().getVideoHandler())) {
                // handler doesn't match the expected video - reset the player and update the handler
                VideoPlayer.getInstance().reset();
                VideoPlayer.getInstance().setVideoHandler(videoHandler);
            }
            // Paired with releaseCastListener in the inactive branch, so each activation and
            // deactivation sets the listener up and tears it down once.
            VideoPlayer.getInstance().initCastListener();

            if (playerView != null) {
                playerView.bindPlayer(VideoPlayer.getInstance());
                playerView.getControlsView().updateFullscreenButton();
            }
            VideoPlayer.getInstance().restartPlayback();
        } else {
            if (VideoPlayer.getInstance().getPlayerType() == PlaybackTarget.Local && VideoPlayer.getInstance().isPlaying()) {
                // On a configuration change the activity is recreated, so the resume flag is set
                // before pausing to let playback continue afterwards.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && this.getActivity().isChangingConfigurations()) {
                    // the activity is being recreated - resume playback on the surface afterwards
                    VideoPlayer.getInstance().setResumeOnSurface(true);
                }
                VideoPlayer.getInstance().pause(PlaybackTarget.Local, false);
            }
            VideoPlayer.releaseCastListener();
            if (playerView != null) {
                playerView.unbindPlayer(VideoPlayer.getInstance());
            }

            // Only when the activity is finishing: a detached, suspended player just leaves
            // suspended state and keeps its instance, and every other case releases the singleton.
            if (this.getActivity().isFinishing()) {
                if (VideoPlayer.getInstance().isDetached() && VideoPlayer.getInstance().isSuspended()) {
                    VideoPlayer.getInstance().setSuspended(false);
                } else {
                    VideoPlayer.releaseInstance();
                }
            }
        }
    }

    @Override
    public void onPrepared() {
        // cancel the pending fade of the controls
        if (playerView != null) {
            // Passing false only stops the fade; it does not show controls that are already
            // hidden.
            playerView.getControlsView().resetAutoHide(false);
        }
    }

    /**
     * Removes the fragment tagged "VideoFragment" from the parent's child manager when nested, or
     * from the activity's manager otherwise. executePendingTransactions completes the removal
     * before returning. Nothing happens when the fragment has no activity.
     */
    public void removeFragment() {
        if (getActivity() != null) {
            FragmentManager fm;
            if (getParentFragment() != null) {
                fm = getParentFragment().getChildFragmentManager();
            } else {
                fm = getActivity().getSupportFragmentManager();
            }
            Fragment fragment = fm.findFragmentByTag("VideoFragment");
            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commit();
                fm.executePendingTransactions();
            }
        }
    }

}
