/*
 * Overlay of playback controls that mirrors the state of the VideoPlayer singleton. initView
 * inflates the layout, reads the player type, state and duration, wires the listener classes, and
 * then calls refreshControls. Player callbacks update playbackState, duration and the seek bar,
 * while the listener classes write back the package-visible fields controlsVisible, userSeeking
 * and currentTimeView. Auto-hide runs through ControlsMessageHandler: message 1 fades the controls
 * after 3000 ms and message 2 hides the system bars after 1000 ms, and both are posted only while
 * playback is Started locally.
 */
package com.lanmetra.thechurchapp.handlers.video;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.PlaybackTarget;
import com.lanmetra.util.PlayerState;
import com.lanmetra.util.TextFormatUtil;
import com.lanmetra.util.ViewUtil;
import com.lanmetra.util.cast.CastUtil;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * This view contains the controls for the video player:
 * a play/pause button, an expand button (shown on the detached player view only), a seek bar,
 * and a chrome container that holds the current time and the duration.
 *
 */
public class VideoControlsView extends RelativeLayout implements View.OnTouchListener, VideoPlayer.VideoPlayerListener {

    private final static String TAG = VideoControlsView.class.getSimpleName();
    /**
     * Shared by every instance. SystemUiListener XORs new visibility flags against this value to
     * find which bits changed, then stores the new flags.
     */
    static int systemUiFlags;
    /**
     * Refreshed from the player on each state change. Cast keeps the controls showing and stops
     * any auto-hide message from being posted.
     */
    PlaybackTarget playerLocation;
    private ViewGroup contentContainer = null;
    private ViewGroup controlContainer = null;
    private View playContainer = null;
    private ImageButton playButton = null;
    /**
     * Side length given to the play container when the cast info is hidden; castControlSize is
     * used while it is visible.
     */
    private int controlSize = (int)TheChurchApp.getAppContext().getResources().getDimension(R.dimen.video_control_size);
    private int castControlSize = (int)TheChurchApp.getAppContext().getResources().getDimension(R.dimen.video_control_size_cast);
    private View castInfoContainer = null;

    private ViewGroup chromeContainer = null;
    private ImageButton expandButton = null;
    private ProgressBar progressBar = null;
    private Drawable scrubberThumb = null;
    private TextView endTimeView = null;
    /**
     * Package-visible so SeekBarListener can show the dragged time before any seek happens.
     */
    TextView currentTimeView = null;
    private PlayerState playbackState;
    private StringBuilder timeBuilder = null;
    private Formatter timeFormatter = null;
    /**
     * True while SeekBarListener is tracking a drag. While it is set, player progress and buffer
     * updates leave the bar and time labels alone, and shouldShowControls keeps the controls up.
     */
    boolean userSeeking = false;
    private boolean hasDuration = true;

    /**
     * Kept in the same units as the positions passed to updateProgress. It stays -1 until the
     * player reports a value, and any value of zero or less disables the seek bar.
     */
    int duration = -1;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the view,
     * so delayed messages run on that thread.
     */
    private Handler controlsHandler = new ControlsMessageHandler(this);
    /**
     * Holds the view weakly so a pending delayed message does not keep a discarded view alive; a
     * message that arrives after the view is gone is dropped.
     */
    private static class ControlsMessageHandler extends Handler {
        private final WeakReference<VideoControlsView> viewRef;
        ControlsMessageHandler(VideoControlsView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoControlsView view = viewRef.get();
            if (view != null) {
                switch (msg.what) {
                    case 1:
                        // Restores 750 ms because onTouch shortens the animation to 250 ms for
                        // taps; timed fades always use the slower speed.
                        view.fadeAnimation.setDuration(750L);
                        view.fadeOutControls();
                        break;

                    case 2:
                        view.setSystemUiVisible(false);
                        break;
                }
            }
        }
    }

    /**
     * Always removes any pending message of the same kind first, so repeated calls restart the
     * delay instead of stacking. A new message is posted only when schedule is true and playback
     * is Started locally. For example, resetAutoHide(true) during local playback posts message 1
     * for 3000 ms, while paused or cast playback posts nothing.
     */
    private void scheduleMessage(int message, int delay, boolean schedule) {
        controlsHandler.removeMessages(message);
        if (schedule && playbackState == PlayerState.Started && playerLocation == PlaybackTarget.Local) {
            Message msg = controlsHandler.obtainMessage(message);
            controlsHandler.sendMessageDelayed(msg, delay);
        }
    }

    private Animation fadeAnimation = null;

    boolean controlsVisible = true;  // start with the controls showing


    public VideoControlsView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public VideoControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public VideoControlsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }


    /**
     * The player type and state must be read before initAutoHide, because shouldShowControls
     * depends on them. refreshControls runs last, after every child view and button has been
     * found.
     */
    private void initView(Context context, AttributeSet attrs, int defStyle) {
        ViewUtil.inflateLayout(R.layout.video_controls_view, this, context);

        playerLocation = VideoPlayer.getInstance().getPlayerType();
        playbackState = VideoPlayer.getInstance().getPlayerState();

        setOnTouchListener(this);

        contentContainer = (ViewGroup)findViewById(R.id.content_container);
        controlContainer = (ViewGroup)findViewById(R.id.control_container);
        playContainer = controlContainer.findViewById(R.id.play_container);
        castInfoContainer = controlContainer.findViewById(R.id.cast_info_container);

        chromeContainer = (ViewGroup)findViewById(R.id.chrome_container);
        currentTimeView = (TextView)chromeContainer.findViewById(R.id.current_time);
        endTimeView = (TextView)chromeContainer.findViewById(R.id.end_time);

        // Must be set before initSeekBar, whose updateProgress call uses it to scale the bar and
        // enable the thumb.
        duration = VideoPlayer.getInstance().getDuration();
        timeBuilder = new StringBuilder();
        timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

        initExpandButton();
        initPlayPauseButton();
        initSeekBar();
        initAutoHide();

        refreshControls();
    }

    /**
     * The layout may have no expand button. updateFullscreenButton still runs so its container is
     * shown only for a detached player.
     */
    private void initExpandButton() {
        expandButton = (ImageButton)findViewById(R.id.expand_button);
        if (expandButton != null) {
            expandButton.requestFocus();
            expandButton.setOnClickListener(new ExpandClickListener(this));
        }
        updateFullscreenButton();
    }
    private void initPlayPauseButton() {
        playButton = (ImageButton) findViewById(R.id.play_pause_button);
        if (playButton != null) {
            playButton.requestFocus();
            playButton.setOnClickListener(new PlayPauseClickListener(this));
        }
    }
    private void initSeekBar() {
        progressBar = (ProgressBar) findViewById(R.id.mediacontroller_seekbar);
        if (progressBar != null) {
            if (progressBar instanceof SeekBar) {
                // A max of 1000 makes progress per-mille: position 30000 of duration 120000 gives
                // 250.
                progressBar.setMax(1000);
                ((SeekBar)progressBar).setOnSeekBarChangeListener(new SeekBarListener(this));
                scrubberThumb = TheChurchApp.getAppContext().getResources().getDrawable(R.drawable.scrubber_control_selector_holo);
                // Before Honeycomb, the thumb's bounds are set to its intrinsic size by hand.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    scrubberThumb.setBounds(0, 0, scrubberThumb.getIntrinsicWidth(), scrubberThumb.getIntrinsicHeight());
                }
                updateProgress(VideoPlayer.getInstance().getLastPosition());
            }
        }
    }

    /**
     * Works out the initial visibility from the player state, then builds the fade that
     * FadeAnimationListener completes. It applies the visibility and shows or hides the system
     * bars and action bar to match. Hiding the bars here also schedules a repeat hide.
     */
    private void initAutoHide() {
        controlsVisible = shouldShowControls();
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setInterpolator(new AccelerateInterpolator());
        fadeAnimation.setDuration(750L);
        fadeAnimation.setAnimationListener(new FadeAnimationListener(this));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setOnSystemUiVisibilityChangeListener(new SystemUiListener(this));
        }

        refreshVisibility();

        boolean showChrome = shouldShowChrome();
        setSystemUiVisible(showChrome);
        setActionBarVisible(showChrome);
    }

    /**
     * Called on construction and on every player state change, so it must rebuild all
     * state-dependent visibility and icons from playerLocation and playbackState alone.
     */
    private void refreshControls() {
        ViewUtil.setTextAndVisibility(castInfoContainer, R.id.cast_info_title, CastUtil.getDeviceName(), false);
        ViewUtil.setVisible(castInfoContainer, playerLocation == PlaybackTarget.Cast);
        setBackgroundResource(playerLocation == PlaybackTarget.Cast ? R.color.cast_overlay : 0);
        ViewUtil.setVisible(findViewById(R.id.chrome_gradient), playerLocation == PlaybackTarget.Local);

        // castInfoContainer's visibility was set just above, so the size follows the playback
        // target. Before the first layout, getWidth() returns 0, so the params are applied then;
        // afterwards they are applied only when the size actually changes.
        int playContainerTarget = castInfoContainer.getVisibility() != View.GONE ? castControlSize : controlSize;

        if (playContainer.getWidth() != playContainerTarget) {
            ViewGroup.LayoutParams params = playContainer.getLayoutParams();
            params.height = playContainerTarget;
            params.width = playContainerTarget;
            playContainer.setLayoutParams(params);
        }
        // Hides the controls in Error, shows the time chrome only while Started, Paused or
        // Seeking, and shows the spinner instead of the play button during Prepared, Preparing and
        // Seeking.
        ViewUtil.setVisible(controlContainer, playbackState != PlayerState.Error);

        ViewUtil.setVisible(chromeContainer, isPlaybackActive());

        boolean prepping = isPreparing();
        ViewUtil.setVisible(playButton, !prepping);
        ViewUtil.setVisible(playContainer.findViewById(R.id.spinner), prepping);

        // Only Started, Paused and PlaybackCompleted change the icon; any other state keeps the
        // last one set.
        if (playButton != null) {
            if (playbackState == PlayerState.Started) {
                playButton.setBackgroundResource(R.drawable.button_video_pause);
            } else if (playbackState == PlayerState.Paused) {
                playButton.setBackgroundResource(R.drawable.button_video_play);
            } else if (playbackState == PlayerState.PlaybackCompleted) {
                playButton.setBackgroundResource(R.drawable.button_video_reload);
            }
        }
        updateFullscreenButton();
    }

    /**
     * Entry point for the listener classes. It applies content visibility first, then recomputes
     * the system bars and action bar, which depend on controlsVisible.
     */
    void setControlsVisible(boolean visible) {
        controlsVisible = visible;
        refreshVisibility();
        refreshFullscreenState();
    }

    /**
     * Cancels any pending fade and running animation before applying visibility, so an unfinished
     * fade cannot hide controls that were just shown. Hidden content becomes INVISIBLE and keeps
     * its layout space. A new fade is scheduled only when the controls are shown.
     */
    private void refreshVisibility() {
        resetAutoHide(false);
        ViewUtil.applyVisibility(contentContainer, controlsVisible, View.INVISIBLE, false);
        if (controlsVisible) {
            resetAutoHide(true);
        }
    }
    /**
     * Clears any pending bar hide, then shows the bars at once when chrome is wanted, or schedules
     * their hide one second later.
     */
    private void refreshFullscreenState() {
        scheduleSystemUiHide(false);
        boolean showChrome = shouldShowChrome();
        if (showChrome) {
            setSystemUiVisible(true);
        } else {
            scheduleSystemUiHide(true);
        }
        setActionBarVisible(showChrome);
    }

    /**
     * Show/hide the status and navigation bar.
     * @param visible
     */
    private void setSystemUiVisible(boolean visible) {
        // Acts only inside a FullscreenFragmentActivity. Each hide schedules message 2, which
        // calls back here with false, so during local Started playback the bars are hidden again
        // every second.
        if (getContext() instanceof FullscreenFragmentActivity) {
            ((FullscreenFragmentActivity)getContext()).showSystemUI(visible);
            if (!visible) {
                scheduleSystemUiHide(true);
            }
        }
    }

    /**
     * Show/hide the action bar.
     * @param visible
     */
    private void setActionBarVisible(boolean visible) {
        if (getContext() instanceof FullscreenFragmentActivity) {
            ((FullscreenFragmentActivity)getContext()).showActionBar(visible);
        }
    }

    private void scheduleSystemUiHide(boolean schedule) {
        scheduleMessage(2, 1000, schedule);
    }

    private boolean isPlaybackActive() {
        return playbackState == PlayerState.Started
                || playbackState == PlayerState.Paused
                || playbackState == PlayerState.Seeking;
    }

    /**
     * Controls stay forced on while dragging, for cast, at completion, while preparing or seeking,
     * and when paused unless the player is set to resume on the surface.
     */
    private boolean shouldShowControls() {
        return userSeeking
                || playerLocation == PlaybackTarget.Cast
                || (playbackState == PlayerState.Paused && !VideoPlayer.getInstance().isResumeOnSurface())
                || playbackState == PlayerState.PlaybackCompleted
                || playbackState == PlayerState.Prepared
                || playbackState == PlayerState.Preparing
                || playbackState == PlayerState.Seeking;
    }

    private boolean isPreparing() {
        return playbackState == PlayerState.Prepared
                || playbackState == PlayerState.Preparing
                || playbackState == PlayerState.Seeking;
    }

    /**
     * The system bars and action bar show when the controls are visible, when the player is not
     * suspended, or on error; so only a suspended player with hidden controls goes fully
     * immersive.
     */
    private boolean shouldShowChrome() {
        return controlsVisible || !VideoPlayer.getInstance().isSuspended() || playbackState == PlayerState.Error;
    }

    private boolean isLocalPlaying() {
        return playerLocation == PlaybackTarget.Local && playbackState == PlayerState.Started;
    }

    /**
     * Public so VideoFragment can refresh it after binding. The enter or exit icon follows the
     * suspended flag, and the container is visible only for a detached player.
     */
    public void updateFullscreenButton() {
        if (expandButton != null) {
            if (VideoPlayer.getInstance().isSuspended()) {
                expandButton.setImageResource(R.drawable.button_video_fullscreen_exit);
            } else {
                expandButton.setImageResource(R.drawable.button_video_fullscreen_enter);
            }
        }
        ViewUtil.setVisible(findViewById(R.id.expand_button_container), VideoPlayer.getInstance().isDetached());
    }

    /**
     * When duration is zero or less, the thumb becomes a transparent ColorDrawable and the bar is
     * disabled. Otherwise position scales to the 0–1000 range: 45000 of 90000 gives 500. The long
     * product avoids int overflow for positions above 2147483.
     */
    private void updateProgress(int position) {
        if (progressBar != null) {
            hasDuration = duration > 0;
            Drawable scrubber = !hasDuration ? new ColorDrawable(0) : scrubberThumb;
            ((SeekBar)progressBar).setThumb(scrubber);
            progressBar.setEnabled(hasDuration);
        }

        if (!userSeeking) {
            if (progressBar != null && duration > 0) {
                // Use long to avoid overflow
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            if (endTimeView != null && hasDuration) {
                endTimeView.setText(TextFormatUtil.formatTime(duration, true));
            }
            if (currentTimeView != null) {
                currentTimeView.setText(TextFormatUtil.formatTime(position, true));
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) { }

    @Override
    public void onBufferUpdate(int percent) {
        if (!userSeeking) {
            // Scales percent from 0–100 to the bar's 0–1000 range, so 37 becomes 370.
            progressBar.setSecondaryProgress(percent * 10);
        }
    }

    @Override
    public void onProgressChanged(int position, int duration) {
        // Ignored during a player seek or a user drag so the bar does not jump back. This is the
        // only callback that refreshes duration.
        if (playbackState != PlayerState.Seeking && !userSeeking) {
            this.duration = duration;
            updateProgress(position);
        }
    }

    @Override
    public void onSeekComplete(VideoPlayer player) {
        // Uses the player's last position because progress updates were ignored during the seek.
        updateProgress(player.getLastPosition());
    }

    @Override
    public void onPlayerStateChanged(VideoPlayer player, PlayerState playerState) {
        playerLocation = player.getPlayerType();
        this.playbackState = playerState;

        // Restarting the fade whenever the controls are visible means that a change such as Paused
        // to Started begins a fresh three-second countdown.
        if (shouldShowControls()) {
            setControlsVisible(true);
        }
        if (controlsVisible) {
            resetAutoHide(true);
        }
        refreshControls();
    }

    /**
     * Public so VideoFragment.onPrepared can call it with false, which removes the pending message
     * 1 and stops the fade without showing hidden controls.
     */
    public void resetAutoHide(boolean schedule) {
        contentContainer.clearAnimation();
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
            fadeAnimation.reset();
        }
        scheduleMessage(1, 3000, schedule);
    }

    /**
     * controlsVisible is cleared first so FadeAnimationListener's onAnimationEnd applies the
     * hidden state. resetAutoHide(false) cancels any earlier animation and pending message before
     * the new fade starts.
     */
    public void fadeOutControls() {
        controlsVisible = false;
        resetAutoHide(false);
        contentContainer.startAnimation(fadeAnimation);
    }

    /**
     * Sets the fitSystemWindows attribute on the chrome container to case the content to respect
     * the translucent status/nav bar spaces.
     * @param fits
     */
    public void setChromeFitsSystemWindows(boolean fits) {
        // On SDK 14 and above only. Turning fitting off also clears any padding left over from an
        // earlier fit.
        if (chromeContainer != null && Build.VERSION.SDK_INT >= 14) {
            chromeContainer.setFitsSystemWindows(fits);
            if (!fits) {
                chromeContainer.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reacts only to ACTION_DOWN during local Started playback. A tap fades visible controls
        // quickly in 250 ms or shows hidden ones, and the event is consumed. In other states it
        // returns false and does nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isLocalPlaying()) {
            if (controlsVisible) {
                fadeAnimation.setDuration(250L);
                fadeOutControls();
            } else {
                setControlsVisible(true);
            }
            return true;
        }
        return false;
    }
}
