/*
 * Runs one shared audio player that keeps a playlist and sends playback either to a local
 * EMAudioPlayer or to a cast session, with every operation first checking a PlayerState field. The
 * usual path is play or playCurrentTrack, then playAudioTrack, initialize (reset to Idle, set the
 * source, Initialized), prepare (Preparing), onPrepared (Prepared, with an optional restore seek)
 * and start (audio focus, Started, progress timer). While playing, the progress timer runs each
 * second: it pushes positions to listeners, saves the playlist to SharedPreferences every ten
 * seconds, and for local playback reports analytics every five minutes. Completion, errors, cast
 * updates, audio focus changes and phone calls all feed back into the same state field. Listener
 * maps, lastContext and the focus flag are static and shared through the single instance, which
 * release tears down only when nothing is playing.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.devbrackets.android.exomedia.EMAudioPlayer;
import com.devbrackets.android.exomedia.event.EMMediaProgressEvent;
import com.devbrackets.android.exomedia.listener.EMProgressCallback;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.PlayTrackingData;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppInstance;
import com.lanmetra.util.AppUtil;
import com.lanmetra.util.BitmapBlur;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.NetUtil;
import com.lanmetra.util.PlayerState;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils;
import com.lanmetra.util.cast.CastCallback;
import com.lanmetra.util.cast.CastListener;
import com.lanmetra.util.cast.CastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The player registers this object as its error, prepared, completion and progress callback, and
 * CastUtil registers it as a CastListener, so one object receives both local and remote playback
 * events.
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, EMProgressCallback, CastListener {
    /**
     * Scan step bounds in milliseconds: getFastForwardRewindAmount starts each step at 1000 and
     * never returns more than 10000.
     */
    private static final int FAST_FORWARD_INTERVAL = 1000, MAX_FAST_FORWARD_INTERVAL = 10000;

    /**
     * Minimum gap in milliseconds between the automatic saveState calls made by the progress timer
     * while playing.
     */
    public static final int STATE_SAVE_INTERVAL = 10000;
    /**
     * Delay between progress timer runs, also given to the EMAudioPlayer as its progress poll
     * delay.
     */
    private static final int PROGRESS_TIMER_REFRESH_MILLIS = 1000;

    /**
     * The three preference keys here are global, while the playlist and index keys below are
     * formatted per app key.
     */
    private static final String
            TAG = "AudioPlayer",
            PLAYER_ERROR_COUNT = "AudioPlayerErrorCount",
            PLAYER_PREF_REPEAT = "AudioPlayerPrefRepeat",
            PLAYER_PREF_SHUFFLE = "AudioPlayerPrefShuffle";
    /**
     * errorCount reaching this value makes isUnrecoverableError true, so the second error since
     * the playlist was last set drops the failing track on a server-died error.
     */
    private static final int MAX_ERROR_COUNT = 2;

    /**
     * Five minutes in milliseconds between play-position analytics reports sent from the progress
     * timer.
     */
    public final static int ANALYTICS_INTERVAL = 300000;

    /**
     * Given to the service notification: the play icon is shown while paused or stopped, and the
     * pause icon while playing.
     */
    public static final int NOTIFICATION_ICON_PLAY = R.drawable.ic_av_play_sm_dark;
    public static final int NOTIFICATION_ICON_PAUSE = R.drawable.ic_av_pause_sm_dark;

    /**
     * Created lazily by getInstance and set to null by release, so a later getInstance builds a
     * fresh player and restores the saved state.
     */
    private static AudioPlayer instance;
    /**
     * Persistent listeners outlive release, because initializeAudioPlayer copies them into each
     * new instance's listener map.
     */
    private static HashMap<String, AudioPlayerChangedListener> persistentListeners = new HashMap<>();
    /**
     * Static so the focus and phone listeners are registered once; start sets it after registering
     * them and stop clears it after removing them.
     */
    private static boolean hasActiveAudioListeners = false;
    /**
     * Context passed to the last show call; initialize prefers it for streamed sources and reShow
     * uses it once before clearing it.
     */
    private static Context lastContext = null;
    /**
     * Filled with the app key through String.format so each app instance keeps its own saved
     * playlist and track index.
     */
    private static final String CURRENT_PLAYLIST = "%s_now_playing_playlist";
    private static final String CURRENT_AUDIO_TRACK_INDEX = "%s_now_playing_audio_track_index";
    /**
     * True while playback goes to a cast session; most methods branch on it and use CastUtil
     * instead of emAudioPlayer.
     */
    boolean castActive = false;
    /**
     * Position within shuffleOrder; while shuffling, currentAudioTrackIndex is taken from
     * shuffleOrder at this position.
     */
    private int shuffleIndex;
    /**
     * Holds playlist indexes in play order; setPlaylist sets it to 0..n-1 and
     * updatePlaylistShuffle reorders it.
     */
    private ArrayList<Integer> shuffleOrder;
    /**
     * Callback registered with CastUtil; null means none is registered, which both addCastConsumer
     * and removeCastConsumer check.
     */
    private CastCallback castConsumer = null;
    private PlayerState state = PlayerState.Idle;
    private ArrayList<AudioTrack> playlist = new ArrayList<>();
    /**
     * Playlist index of the current track; setPlaylist sets it to -1 for an empty list, and
     * getCurrentAudioTrack then returns null.
     */
    private int currentAudioTrackIndex = 0;
    /**
     * Last buffer percent, 0 to 100, from the progress events; reset and stop set it back to 0.
     */
    private int bufferedPercent = 0;
    /**
     * Duration in milliseconds, or -1 after stop until updateDuration reads it again.
     */
    private int duration = -1;
    /**
     * Player errors counted since the playlist was last set; saveState stores it so the count
     * survives a restart.
     */
    private int errorCount = 0;

    // The primary purpose of this is to keep track of what state the player
    // was in prior to a seek.
    private PlayerState statePriorToSeek = PlayerState.Idle;

    /**
     * Built through a method so the runnable works on this instance; it reposts itself only while
     * isPlaying is true.
     */
    private Runnable progressTimerRunnable = getProgressTimerRunnable();
    /**
     * A Handler made without arguments uses the looper of the thread that builds the player, so
     * timer runs happen on that thread.
     */
    Handler progressTimerHandler = new Handler();

    /**
     * -1 means no pending seek; initialize(AudioTrack) sets it from the track's saved position and
     * onSeekComplete clears it.
     */
    private int positionToSeekAfterPrepared = -1;  // For use when the AudioPlayer restores its state
    /**
     * Set when pause arrives during Preparing, so onPrepared stops the player instead of marking
     * it Prepared.
     */
    private boolean prepareCanceled = false;
    /**
     * True when the source is an offline file, which makes getBufferedPercent report 100.
     */
    private boolean fileIsLocal = false;

    EMAudioPlayer emAudioPlayer;
    AudioPlayerService audioService;
    /**
     * Lockscreen transport client; non-null only while registered with the AudioManager through
     * setLockscreenControls.
     */
    RemoteControlClient remoteControlClient;
    /**
     * Set by the service connection callbacks and read by unbindAudioService so it unbinds only a
     * bound service.
     */
    boolean audioServiceBound = false;
    /**
     * Read by onPrepared to decide whether to start, and by cast hand-off and seek completion to
     * decide whether to resume.
     */
    private boolean shouldAutoPlay = false;

    /**
     * Read by release, which will not tear the player down during a call or while it waits for
     * audio focus to come back.
     */
    public boolean isPhoneCallActive = false;
    public boolean isWaitingForFocus = false;

    /**
     * Each records that active playback was interrupted, so the matching end-of-call or focus-gain
     * event resumes it once and then clears the flag.
     */
    boolean shouldResumePlaybackWhenCallEnds = false;
    boolean shouldResumePlaybackWhenFocused = false;

    // These are used to save the player state
    boolean isSavingState = false;
    /**
     * Time of the last saveState, compared by the progress timer against STATE_SAVE_INTERVAL.
     */
    long lastStateSavedTimestamp = 0;

    /**
     * Zero when not scanning; otherwise the time the current scan began, which sets how far each
     * scan step jumps.
     */
    private long fastForwardRewindStart = 0;
    /**
     * Reset to 0 in initialize, so the first progress tick of a new source reports analytics at
     * once.
     */
    long lastAnayticsTimestamp = 0;

    private boolean isShuffle = false;
    /**
     * Loaded from preferences when the player is created and saved again by toggleRepeatState.
     */
    private RepeatState repeatState = RepeatState.REPEAT_NONE;

    private SharingData sharingData = null;

    /**
     * Keyed by listener class name plus hash code; set to null by release, which updateListeners
     * checks.
     */
    private HashMap<String, AudioPlayerChangedListener> listeners = new HashMap<>();
    private HashMap<String, Uri> resolvedUrls = new HashMap<>();

    /**
     * Receiver component for media buttons, used both for button registration and for the
     * lockscreen pending intent.
     */
    private ComponentName audioButtonReceiverComponent;

    /**
     * Private so that getInstance is the only way to get a player.
     */
    private AudioPlayer() {}

    /**
     * Adds a listener that is dropped when the player is released.
     */
    public static void addAudioPlayerChangedListener(AudioPlayerChangedListener listener) {
        addAudioPlayerChangedListener(listener, false);
    }

    /**
     * The key joins the class name and hashCode, so adding the same listener twice changes
     * nothing; this call creates the player through getInstance if there is none.
     */
    public static void addAudioPlayerChangedListener(AudioPlayerChangedListener listener, boolean persistentListener) {
        if (listener != null) {
            String key = listener.getClass().toString() + Integer.toString(listener.hashCode());
            if (!getInstance().listeners.containsKey(key))
                getInstance().listeners.put(key, listener);
            if (persistentListener && !persistentListeners.containsKey(key))
                persistentListeners.put(key, listener);
        }
    }

    /**
     * Acts only on an existing instance, so it never creates the player; it registers the cast
     * callback at most once and then refreshes castActive.
     */
    public static void addCastConsumer() {
        if (instance != null) {
            if (getInstance().castConsumer == null) {
                getInstance().castConsumer = new CastCallback(getInstance());
                CastUtil.addCallback(getInstance().castConsumer);
            }

            getInstance().castActive = CastUtil.isCasting();

            // If cast is active and the media has been loaded, we need the AudioPlayer
            // to know about it
            if (getInstance().castActive && getInstance().isMediaCastLoaded())
                getInstance().prepareForMediaCastLoaded();
        }
    }

    /**
     * Binds only while no service reference is held; audioService stays null until
     * onServiceConnected runs, so callers cannot use it right after this call.
     */
    private void bindAudioService() {
        if (audioService == null) {
            Context appContext = TheChurchApp.getAppContext();
            Intent playIntent = new Intent(appContext, AudioPlayerService.class);
            appContext.bindService(playIntent, onService, Context.BIND_AUTO_CREATE);
        }
    }

    public static void clearLastContext() {
        lastContext = null;
    }

    /**
     * The step grows with how long the scan has lasted. The first call of a scan records the start
     * time and returns 1000 ms; 2000 ms later the delta is 3000, giving 4000 ms; from 6000 ms on
     * the result is capped at 10000.
     */
    private int getFastForwardRewindAmount() {
        if (!isScanning())
            fastForwardRewindStart = new Date().getTime();

        int delta = (int) ((new Date().getTime() - fastForwardRewindStart) * 1.5);
        return Math.min(delta + FAST_FORWARD_INTERVAL, MAX_FAST_FORWARD_INTERVAL);
    }

    /**
     * Lazily creates the player; instance is assigned before initializeAudioPlayer runs, so code
     * inside initialization that checks instance sees this object.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
            instance.initializeAudioPlayer();
        }

        return instance;
    }

    /**
     * Each run updates the duration, pushes the current position to listeners, and saves or
     * reports analytics when their intervals have passed, all only while playing.
     */
    private Runnable getProgressTimerRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                if (isPlaying()) {
                    final AudioTrack track = getCurrentAudioTrack();

                    if (track != null) {
                        updateDuration();
                        notifyCurrentProgress(track);

                        // We want to save the state periodically while playing, so that
                        // we can pick right back up if the app is killed and restarted
                        if (!isSavingState && System.currentTimeMillis() > lastStateSavedTimestamp + STATE_SAVE_INTERVAL) {
                            Log.d(TAG, "Saving AudioPlayer state at position: " + track.lastPlayedPosition);
                            saveState();
                        }

                        // Analytics is recorded only for local playback.
                        if (!castActive && (System.currentTimeMillis() > lastAnayticsTimestamp + ANALYTICS_INTERVAL))
                            trackAnalyticsPlayPosition(track);
                    }

                    // The timer reposts only while playing, so it stops by itself after a pause or
                    // stop, and callers restart it by calling run directly.
                    progressTimerHandler.postDelayed(this, PROGRESS_TIMER_REFRESH_MILLIS);
                }
            }
        };
    }

    /**
     * Initializes the audio player with the source of the given track
     *
     * @param track The track to initialize the player with
     */
    private void initialize(AudioTrack track) {
        // A null track does nothing and leaves the state as it was.
        if (track != null) {
            String source = track.getAudioSource();
            // First guess at locality by comparing with the downloaded path; initialize(String)
            // also sets it when the offline lookup returns a descriptor.
            fileIsLocal = (source != null && source.equals(track.downloadedFilePath));
            // Captured before reset so that onPrepared or startMediaPlayer can seek back to where
            // the track was left.
            positionToSeekAfterPrepared = track.lastPlayedPosition;
            // reset moves the player to Idle, which initialize(String) requires before it accepts
            // a source.
            reset();
            initialize(source);
        }

    }

    /**
     * Initializes the Audio Player with the given source
     *
     * @param source the String source to initialize with
     */
    private void initialize(String source) {
        try {
            // Only an Idle player takes a new source; in any other state, or with a null source,
            // nothing changes.
            if (state == PlayerState.Idle && source != null) {
                // During cast no local source is set, but the state still moves to Initialized so
                // that prepare can go on.
                if (!castActive) {
                    Log.d(TAG, "mediaPlayer.setDataSource. file path: " + source);

                    // A non-null descriptor means the source resolves to an offline file.
                    AssetFileDescriptor fileDescriptor = NetUtil.openOfflineFile(TheChurchApp.getAppContext(), source);
                    if (fileDescriptor == null) {
                        // Streamed sources use the context from the last show call when there is
                        // one, and the application context otherwise.
                        if (lastContext != null)
                            emAudioPlayer.setDataSource(lastContext, Uri.parse(source));
                        else
                            emAudioPlayer.setDataSource(TheChurchApp.getAppContext(), Uri.parse(source));

                    }
                    else {
                        emAudioPlayer.setDataSource(TheChurchApp.getAppContext(), Uri.parse(source));
                        emAudioPlayer.e((int) fileDescriptor.getStartOffset());
                        fileIsLocal = true;
                        // The descriptor is needed only for its start offset, so it is closed
                        // right away.
                        fileDescriptor.close();
                    }
                }

                setState(PlayerState.Initialized);
                // Resetting the timestamp makes the first progress tick of this source report
                // analytics.
                lastAnayticsTimestamp = 0;
            }
        }
        catch (IOException ex) {
            // On failure the state stays Idle, so prepare will not act on this source.
            Log.e(TAG, "IO Exception while streaming audio\n" + ex);
        }
    }

    /**
     * Wires up the player, cast, service and listeners, then restores preferences and the saved
     * playlist; updatePlaylistShuffle runs last so it sees the restored playlist and index.
     */
    private void initializeAudioPlayer() {

        // Set up MediaPlayer event listeners
        emAudioPlayer = new EMAudioPlayer(TheChurchApp.getAppContext());
        emAudioPlayer.setOnErrorListener(this);
        emAudioPlayer.setOnPreparedListener(this);
        emAudioPlayer.setOnCompletionListener(this);

        emAudioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        emAudioPlayer.a((EMProgressCallback) this);
        // Same interval as the progress timer.
        emAudioPlayer.setProgressPollDelay(PROGRESS_TIMER_REFRESH_MILLIS);

        castActive = CastUtil.isCasting();

        // instance is already assigned when this runs from getInstance, so addCastConsumer does
        // register the cast callback for this player.
        addCastConsumer();

        bindAudioService();

        // Brings back the persistent listeners kept from a released player.
        listeners.putAll(persistentListeners);

        audioButtonReceiverComponent = new ComponentName(TheChurchApp.getAppContext(), AudioIntentReceiver.class);

        loadPlayerPreferences();

        loadSavedState();

        updatePlaylistShuffle();

    }

    /**
     * Unlike isMediaCastLoaded, this asks CastUtil.matchesCurrentMedia; both return false when
     * there is no current track.
     */
    private boolean isMediaCastActive() {
        final AudioTrack track = getCurrentAudioTrack();
        return (track != null && CastUtil.matchesCurrentMedia(track.getAudioUrlString(), true));
    }

    private boolean isMediaCastLoaded() {
        final AudioTrack track = getCurrentAudioTrack();
        return (track != null && CastUtil.matchesSession(track.getAudioUrlString()));
    }

    private void loadPlayerPreferences() {
        SharedPreferences prefs = TheChurchApp.getPreferences();

        String defaultRepeat = RepeatState.REPEAT_NONE.toString();
        String prefRepeatState = prefs.getString(PLAYER_PREF_REPEAT, defaultRepeat);

        // RepeatState.valueOf throws IllegalArgumentException if the stored text is not one of the
        // constant names.
        repeatState = RepeatState.valueOf(prefRepeatState);
        isShuffle = prefs.getBoolean(PLAYER_PREF_SHUFFLE, false);
    }

    /**
     * Restores the error count, saved playlist, index and sharing data for the current app
     * instance; with no current instance only the playlist is cleared.
     */
    private void loadSavedState() {
        playlist.clear();

        SharedPreferences prefs = TheChurchApp.getPreferences();
        AppInstance currentInstance = AppInstance.getCurrentInstance();

        if (currentInstance != null) {
            Log.d(TAG, "Loading saved Audio Player state to Shared Preferences");

            errorCount = prefs.getInt(PLAYER_ERROR_COUNT, 0);

            String appKey = currentInstance.getAppKey();
            String savedPlaylistSerialized = prefs.getString(String.format(CURRENT_PLAYLIST, appKey), null);

            if (savedPlaylistSerialized != null) {
                // Stored as Base64 of the serialized text, the same way saveState writes it.
                savedPlaylistSerialized = new String(Base64.decode(savedPlaylistSerialized, Base64.DEFAULT));

                ArrayList<AudioTrack> tracks = AudioTrackStore.deserializeAudioTrackArrayList(savedPlaylistSerialized);
                // Stops the restored track from starting by itself when it is later prepared.
                shouldAutoPlay = false;
                setPlaylist(tracks);

                // setPlaylist has reset the index to 0, so the first track is initialized here;
                // the saved index is applied on the next step.
                initialize(getCurrentAudioTrack());
            }

            // A saved -1, written for a finished single track, leaves the player with no current
            // track.
            currentAudioTrackIndex = prefs.getInt(String.format(CURRENT_AUDIO_TRACK_INDEX, appKey), 0);

            // loads the last state of SharingData
            sharingData = AudioLibrary.getSavedSharingData("SharingDataAudioPlayer");
        }
    }

    /**
     * Writes the live position and the duration into the track, with the duration in seconds, then
     * passes the millisecond values to every listener; for example, 90500 ms is stored as 90.5.
     */
    final void notifyCurrentProgress(final AudioTrack track) {
        if (track != null) {
            final int currentPosition = getCurrentPosition();
            final int duration = getDuration();

            track.duration = duration / 1000.0;
            track.lastPlayedPosition = currentPosition;

            updateListeners(new ListenerCallback() {
                @Override
                public void handle(AudioPlayerChangedListener listener) {
                    listener.onPositionChanged(track, currentPosition, duration);
                }
            });
        }
    }

    /**
     * Static entry point that does nothing when no player exists, so it never creates one.
     */
    public static void pause() {
        if (instance != null)
            instance.pause(true);
    }

    /**
     * storeStateForSeek true notifies listeners and records Paused as the state before the seek;
     * false sets the field silently, which keeps the state that seekToPosition recorded just
     * before.
     */
    private void pause(boolean storeStateForSeek) {
        if (state == PlayerState.Started
                || state == PlayerState.Paused
                || (state == PlayerState.Prepared && castActive)) {
            // On cast a toggle is sent to the remote player instead of a local pause.
            if (castActive)
                CastUtil.togglePlayback();
            else {
                Log.d(TAG, "mediaPlayer.pause");
                emAudioPlayer.pause();
            }

            if (storeStateForSeek) {
                setState(PlayerState.Paused);
                statePriorToSeek = PlayerState.Paused;
            }
            else {
                state = PlayerState.Paused;
            }

            setLockscreenControlsPlayState(PlayerState.Paused);
            showNotificationWithPlayIcon(NOTIFICATION_ICON_PLAY);
        }
        else if (state == PlayerState.Preparing) {
            prepareCanceled = true;
            shouldAutoPlay = false;

            // Cast has no local prepared callback, so onPrepared is called directly to apply the
            // cancel.
            if (castActive)
                onPrepared(null);

            setLockscreenControlsPlayState(PlayerState.Paused);
            showNotificationWithPlayIcon(NOTIFICATION_ICON_PLAY);
        }
    }

    /**
     * Skips reloading when the cast session already holds this track and auto-play is off, so the
     * remote session is left as it is; the menu icon is updated either way.
     */
    private void playAudioTrack(AudioTrack track, boolean autoPlay) {
        if (track != null) {
            shouldAutoPlay = autoPlay;

            boolean shouldNotify = !(castActive && isMediaCastLoaded() && !shouldAutoPlay);

            if (shouldNotify) {
                initialize(track);
                setLockscreenControls(track);
                setNotificationIcon(track);
                prepare();
            }
            setOptionsMenuNowPlayingIcon(track);
        }
    }

    /**
     * startAtBeginning clears the saved position so that onPrepared does not seek.
     */
    private void playCurrentTrack(boolean startAtBeginning, boolean autoPlay) {
        AudioTrack current = getCurrentAudioTrack();
        if (startAtBeginning && current != null)
            current.lastPlayedPosition = 0;

        playAudioTrack(current, autoPlay);
    }

    /**
     * Repeat-one replays the same index; otherwise playback moves forward and wraps to the start
     * under repeat-all. When none of these applies the call does nothing.
     */
    public void playNextAudioTrack() {
        boolean shouldPlay = false;

        if (repeatState == RepeatState.REPEAT_ONE) {
            stop();
            shouldPlay = true;
        }
        else if (hasNextAudioTrack()) {
            stop();
            // Both counters move forward; while shuffling, currentAudioTrackIndex is then replaced
            // from the shuffle order.
            ++shuffleIndex;
            ++currentAudioTrackIndex;
            shouldPlay = true;
        }
        else if (repeatState == RepeatState.REPEAT_ALL) {
            stop();
            currentAudioTrackIndex = shuffleIndex = 0;
            shouldPlay = true;
        }

        if (shouldPlay) {
            // For example, with shuffleOrder [2,0,1] and shuffleIndex 1, playlist index 0 is
            // played.
            if (isShuffle)
                currentAudioTrackIndex = shuffleOrder.get(shuffleIndex);

            // The next track always starts from position 0 and plays by itself.
            playCurrentTrack(true);
        }
    }

    /**
     * Steps back through the shuffle order while shuffling, or by playlist index otherwise; at the
     * first track nothing happens.
     */
    public void playPreviousAudioTrack() {
        if (hasPreviousAudioTrack()) {
            stop();
            if (isShuffle) {
                --shuffleIndex;
                currentAudioTrackIndex = shuffleOrder.get(shuffleIndex);
            }
            else {
                --currentAudioTrackIndex;
            }
            playCurrentTrack(true);
        }
    }

    /**
     * Only an Initialized or Stopped player moves to Preparing; on cast start is called at once
     * because there is no local preparation.
     */
    private void prepare() {
        if (state == PlayerState.Initialized || state == PlayerState.Stopped) {
            setState(PlayerState.Preparing);

            if (castActive)
                start();
            else {
                Log.d(TAG, "mediaPlayer.prepareAsync");
                emAudioPlayer.prepareAsync();
            }
        }
    }

    /**
     * Takes over the remote session's play state without reloading the media, then runs the
     * progress timer, which keeps going only if isPlaying is true.
     */
    private void prepareForMediaCastLoaded() {
        setState(CastUtil.isRemotePlaying() ? PlayerState.Started : PlayerState.Paused);
        updateDuration();
        notifyCurrentProgress(getInstance().getCurrentAudioTrack());
        progressTimerRunnable.run();
    }

    /**
     * Tears the player down only when it is not seeking, preparing or started, no call is active
     * and it is not waiting for focus; the state is saved first so a new player can restore it.
     */
    public static void release() {
        if (instance != null && !getInstance().isInUse() && !getInstance().isPhoneCallActive && !getInstance().isWaitingForFocus) {
            instance.saveState();

            AudioPlayer.removeCastConsumer();
            instance.unbindAudioService();

            Log.d(TAG, "Releasing Audio Player as the app is closing and it's not in use");
            Log.d(TAG, "mediaPlayer.release");

            instance.stop();
            instance.emAudioPlayer.release();
            // End is set directly without telling listeners, and the listener map is dropped right
            // after.
            instance.state = PlayerState.End;

            instance.listeners = null;
            instance.resolvedUrls = null;
            instance.setPlaylist(null);
            instance.currentAudioTrackIndex = 0;

            instance.remoteControlClient = null;

            // The next getInstance call builds and initializes a new player.
            instance = null;
        }
    }

    /**
     * Uses the same key as the add methods; removing a listener that is not there changes nothing,
     * and no player is created.
     */
    public static void removeAudioPlayerChangedListener(AudioPlayerChangedListener listener) {
        if (listener != null) {
            String key = listener.getClass().toString() + Integer.toString(listener.hashCode());

            if (instance != null && getInstance().listeners.containsKey(key))
                getInstance().listeners.remove(key);
            if (persistentListeners.containsKey(key))
                persistentListeners.remove(key);
        }
    }

    /**
     * Indexes out of range are ignored. The current index moves down when an earlier track is
     * removed or when it now points past the end; for example, removing index 2 of 3 while at
     * index 2 leaves index 1.
     */
    private void removeAudioTrack(int trackIndex) {
        if (trackIndex >= 0 && trackIndex < playlist.size()) {
            playlist.remove(trackIndex);

            if (currentAudioTrackIndex > trackIndex || currentAudioTrackIndex >= playlist.size())
                --currentAudioTrackIndex;

            // Reshuffles around the current track when shuffle is on.
            updatePlaylistShuffle();
        }
    }

    /**
     * Does nothing when there is no player or no registered cast callback.
     */
    public static void removeCastConsumer() {
        if (instance != null && getInstance().castConsumer != null) {
            CastUtil.removeCallback(getInstance().castConsumer);
            getInstance().castConsumer = null;
        }
    }

    /**
     * Returns the player to Idle from the listed states, after first turning Seeking into Prepared
     * so that it is accepted; any other state, such as Preparing, is left alone.
     */
    private void reset() {
        bufferedPercent = 0;
        fastForwardRewindStart = 0;

        // Set directly so listeners are not told about the passing Prepared state.
        if (state == PlayerState.Seeking)
            state = PlayerState.Prepared;

        if (state == PlayerState.Idle
                || state == PlayerState.Initialized
                || state == PlayerState.Prepared
                || state == PlayerState.Started
                || state == PlayerState.Paused
                || state == PlayerState.Stopped
                || state == PlayerState.PlaybackCompleted
                || state == PlayerState.Error) {
            if (!castActive) {
                Log.d(TAG, "mediaPlayer.reset");
                emAudioPlayer.reset();
            }

            setState(PlayerState.Idle);
        }
    }

    private void savePlayerPreferences() {
        SharedPreferences.Editor editor = TheChurchApp.getPreferences().edit();

        editor.putString(PLAYER_PREF_REPEAT, repeatState.toString());
        editor.putBoolean(PLAYER_PREF_SHUFFLE, isShuffle);

        // commit writes the preferences synchronously.
        editor.commit();
    }

    /**
     * Stores the playlist, index, error count and sharing data under the current app instance's
     * keys; isSavingState stops the progress timer from starting another save meanwhile.
     */
    final void saveState() {
        isSavingState = true;
        lastStateSavedTimestamp = System.currentTimeMillis();

        // A finished single track is not kept as the now playing playlist
        boolean savePlaylist = !(state == PlayerState.PlaybackCompleted && playlist.size() <= 1);

        // An empty playlist is saved only when the error count has reached the unrecoverable
        // limit.
        if (playlist.size() > 0 || isUnrecoverableError()) {
            String appKey = AppInstance.getCurrentInstance().getAppKey();
            // A finished single track passes null to the serializer, and its index is saved as -1.
            String serializedPlaylist = Base64.encodeToString(AudioTrackStore.serializeAudioTrackArrayList(savePlaylist ? playlist : null).getBytes(), Base64.DEFAULT);

            SharedPreferences.Editor editor = TheChurchApp.getPreferences().edit();
            editor.putInt(String.format(CURRENT_AUDIO_TRACK_INDEX, appKey), savePlaylist ? currentAudioTrackIndex : -1);
            editor.putString(String.format(CURRENT_PLAYLIST, appKey), serializedPlaylist);
            editor.putInt(PLAYER_ERROR_COUNT, errorCount);
            editor.commit();

            // Uses the same fixed key that loadSavedState reads.
            AudioLibrary.saveSharingData("SharingDataAudioPlayer", sharingData);
        }

        isSavingState = false;
    }

    /**
     * Converts the percent to a buffered position in milliseconds; for example, 40 percent of a
     * 200000 ms track is 80000. With duration -1 the result is never positive.
     */
    public int getBuffered() {
        return (int)((getBufferedPercent() / 100.0) * getDuration());
    }

    /**
     * Local files and cast sessions always count as fully buffered.
     */
    public int getBufferedPercent() {
        return (fileIsLocal || castActive) ? 100 : bufferedPercent;
    }

    /**
     * Returns null when the index is out of range, such as -1 for an empty playlist; the stored
     * entry is passed through AudioLibrary.getAudioTrack instead of being returned as is.
     */
    public AudioTrack getCurrentAudioTrack() {
        return (currentAudioTrackIndex >= 0 && currentAudioTrackIndex < playlist.size()) ?
                AudioLibrary.getAudioTrack(playlist.get(currentAudioTrackIndex)) :
                null;
    }

    /**
     * Reads the position only in the listed states; Preparing, Error, End and any other state
     * return 0.
     */
    public int getCurrentPosition() {
        boolean isSafeState = (state == PlayerState.Idle
                || state == PlayerState.Initialized
                || state == PlayerState.Prepared
                || state == PlayerState.Started
                || state == PlayerState.Paused
                || state == PlayerState.Stopped
                || state == PlayerState.Seeking
                || state == PlayerState.PlaybackCompleted);

        return isSafeState ? (castActive ? CastUtil.getPlaybackPosition() : (int) emAudioPlayer.getCurrentPosition()) : 0;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Returns the internal list itself, so callers see later changes to it.
     */
    public List<AudioTrack> getPlaylist() {
        return playlist;
    }

    public int getPlaylistPosition() {
        return currentAudioTrackIndex;
    }

    public RepeatState getRepeatState() {
        return repeatState;
    }

    public SharingData getSharingData() {
        return sharingData;
    }

    public PlayerState getState() {
        return state;
    }

    /**
     * While shuffling, the position in the shuffle order decides; otherwise the playlist index
     * does.
     */
    public boolean hasNextAudioTrack() {
        return (isShuffle && playlist.size() > shuffleIndex + 1)
                || (!isShuffle && playlist.size() > currentAudioTrackIndex + 1);
    }

    public boolean hasPlaylist() {
        return playlist.size() > 0;
    }

    public boolean hasPreviousAudioTrack() {
        return (isShuffle && shuffleIndex > 0)
                || (!isShuffle && currentAudioTrackIndex > 0);
    }

    /**
     * Paused and prepared players count as not in use, so release may tear them down.
     */
    public boolean isInUse() {
        return state == PlayerState.Seeking
                || state == PlayerState.Preparing
                || state == PlayerState.Started;
    }

    /**
     * True only for an empty or one-track playlist whose track is missing, has failed for good, or
     * is stopped at position 0 or below.
     */
    public boolean isPlaybackCompleted() {
        AudioTrack currentTrack = getCurrentAudioTrack();
        boolean stopped = (state == PlayerState.Idle || state == PlayerState.PlaybackCompleted || state == PlayerState.Stopped);
        return playlist.size() <= 1 && (currentTrack == null || isUnrecoverableError() || (stopped && currentTrack.lastPlayedPosition <= 0));
    }

    /**
     * On cast, playback counts only when Started with the media loaded; otherwise the local player
     * is asked.
     */
    public boolean isPlaying() {
        boolean validState = state == PlayerState.Idle
                || state == PlayerState.Initialized
                || state == PlayerState.Prepared
                || state == PlayerState.Started
                || state == PlayerState.Paused
                || state == PlayerState.Stopped
                || state == PlayerState.PlaybackCompleted;

        return validState && ((castActive && state == PlayerState.Started && isMediaCastLoaded()) || emAudioPlayer.isPlaying());
    }

    public boolean isPrepared() {
        return state == PlayerState.Prepared
                || state == PlayerState.Started
                || state == PlayerState.Paused
                || state == PlayerState.PlaybackCompleted;
    }

    /**
     * Scanning is marked by a nonzero start time rather than by a separate flag.
     */
    public boolean isScanning() {
        return fastForwardRewindStart != 0;
    }

    public boolean isShuffle() {
        return isShuffle;
    }

    public boolean isUnrecoverableError() {
        return errorCount >= MAX_ERROR_COUNT;
    }

    /**
     * When the deleted file backs the current track, playback is ended and saved as completed, and
     * a one-track playlist is cleared; listeners are told of every deletion, whether it matches or
     * not.
     */
    public void localFileHasBeenDeleted(final AudioTrack track) {
        if (track.matches(getCurrentAudioTrack()) && fileIsLocal) {
            pause(false);
            // Setting PlaybackCompleted before saveState makes a single track save as a null
            // playlist with index -1.
            setState(PlayerState.PlaybackCompleted);
            saveState();
            if (playlist.size() == 1)
                setPlaylist(null);
            stop();
        }

        updateListeners(new ListenerCallback() {
            @Override
            public void handle(AudioPlayerChangedListener listener) {
                listener.onLocalAudioTrackDeleted(track, AudioPlayer.this);
            }
        });
    }

    /**
     * Stores the raw percent, but listeners receive getBufferedPercent, which is 100 for local
     * files and cast.
     */
    public void onBufferingUpdate(final int percent) {
        bufferedPercent = percent;
        updateListeners(new ListenerCallback() {
            @Override
            public void handle(AudioPlayerChangedListener listener) {
                listener.onBufferedChanged(getBufferedPercent());
            }
        });
    }

    /**
     * If the session already holds this track, the player only takes over its state. Otherwise a
     * change of route stops a prepared player, remembering whether it was playing, and reloads the
     * current track locally, or on cast only if it was playing.
     */
    @Override
    public void onCastEnabled(boolean enabled) {
        if (enabled && isMediaCastLoaded()) {
            castActive = enabled;
            prepareForMediaCastLoaded();
        }
        else {
            if (isPrepared() && castActive != enabled) {
                shouldAutoPlay = isPlaying();
                // Set directly so that stop accepts it and listeners only see the Stopped that
                // follows.
                state = PlayerState.PlaybackLocationChanged;
                stop();
            }

            castActive = enabled;

            // Passing false keeps the saved position, so playback goes on where it left off.
            if (!castActive || shouldAutoPlay)
                playCurrentTrack(false, shouldAutoPlay);
        }
    }

    @Override
    public void onCastErrorCancelClicked() {
        // Error followed by reset leaves the player Idle, so the next play call can load the track
        // again.
        setState(PlayerState.Error);
        reset();
    }

    @Override
    public void onCastErrorRetryClicked() {
        // start acts only from a valid state, such as Preparing while casting.
        start();
    }

    @Override
    public boolean onCastErrorWillShowDialog() {
        // The error dialog is shown only when the failing media is this player's current track.
        return isMediaCastActive();
    }

    @Override
    public void onCastPlaybackStateUpdated(int playbackState, boolean playing) {
        // Updates about media other than the current track are ignored.
        if (isMediaCastActive()) {
            switch (playbackState) {
                case 2: // remote player is playing
                    if (state == PlayerState.Seeking)
                        onSeekComplete(null);
                    else if (state == PlayerState.Preparing) {
                        // Ends the cast preparation, which starts the remote playback when
                        // auto-play is set; without auto-play it is paused right away.
                        onPrepared(null);
                        if (!shouldAutoPlay)
                            pause();
                    }
                    else {
                        if (state != PlayerState.Started) {
                            setState(PlayerState.Started);
                            // Restarts the progress timer, which stopped while the player was not
                            // playing.
                            progressTimerRunnable.run();
                        }
                    }
                    break;
                case 3: // remote player is paused
                    if (state == PlayerState.Seeking)
                        onSeekComplete(null);
                    else if (state != PlayerState.Paused)
                        setState(PlayerState.Paused);
                    break;
                case 1: // remote player is idle; idle reason 1 means the media finished
                    if (CastUtil.getCastManager().getIdleReason() == 1)
                        onCompletion(null);
                    break;
            }
        }
    }

    /**
     * Finishes the current track: sends a last analytics position for local playback, rewinds the
     * track if it ended near its end, tells listeners, then moves on or resets.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Makes the next track, if there is one, start by itself.
        shouldAutoPlay = true;

        AudioTrack currentAudioTrack = getCurrentAudioTrack();
        if (currentAudioTrack != null) {
            if (!castActive && currentAudioTrack.playTrackingData != null) {
                currentAudioTrack.playTrackingData.trackPlayPosition(currentAudioTrack.lastPlayedPosition);
                currentAudioTrack.playTrackingData = null;
            }

            // we want to treat any place within the last 2% of the track as the end of the audio
            if (currentAudioTrack.duration == 0 || ((currentAudioTrack.lastPlayedPosition / (currentAudioTrack.duration * 1000.0)) > .98)) {
                // For example, 176500 ms played of a 180 s track gives 0.9806, above .98, so the
                // position goes back to 0; a zero duration also rewinds.
                currentAudioTrack.lastPlayedPosition = 0;
            }
        }

        setState(PlayerState.PlaybackCompleted);

        if (currentAudioTrack != null) {
            updateListeners(new ListenerCallback() {
                @Override
                public void handle(AudioPlayerChangedListener listener) {
                    listener.onPlaybackComplete(currentAudioTrack);
                }
            });
        }

        // Clears the menu icon and the notification artwork of the finished track.
        setOptionsMenuNowPlayingIcon(null);
        setNotificationIcon(null);

        // Repeat-one and repeat-all keep playing even after the last track.
        if (hasNextAudioTrack() || repeatState != RepeatState.REPEAT_NONE) {
            playNextAudioTrack();
        }
        else {
            // Last track done: lockscreen controls are removed, the state is saved as completed,
            // and the player resets to Idle.
            setLockscreenControls(null);

            saveState();
            reset();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true tells MediaPlayer the error was handled, so onCompletion is not called
        // for it.
        Log.e(TAG, "A media player error has occurred.\n\tWhat: " + Integer.toString(what) + "\n\tExtra: " + Integer.toString(extra));
        // Each error counts toward the unrecoverable limit.
        ++errorCount;

        setState(PlayerState.Error);

        // 100 is the value that MediaPlayer thinks is unrecoverable
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            boolean shouldPlay = true;

            // At the limit the failing track is dropped and playback goes on only if another track
            // followed it; for example, on index 1 of 3 tracks, index 1 then names the former
            // third track.
            if (isUnrecoverableError()) {
                shouldPlay = hasNextAudioTrack();
                removeAudioTrack(currentAudioTrackIndex);
                saveState();
            }

            // reset is needed before playCurrentTrack, because initialize accepts a new source
            // only from Idle.
            reset();

            if (shouldPlay)
                playCurrentTrack();
        }

        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "onPrepared.  Media is ready for playback!");
        // Read first so the duration is known before any seek or start below.
        updateDuration();

        // A pause during preparation ends here with a stop instead of playback.
        if (prepareCanceled) {
            Log.d(TAG, "Prepare has been canceled");
            stop();
            prepareCanceled = false;
        }
        else {
            // This is set before auto-starting so that the state will be
            // correct for the auto-start logic below
            setState(PlayerState.Prepared);

            // A pending restore position is applied by seeking first, and onSeekComplete then
            // starts or stays paused; on cast or older platforms only auto-play decides here.
            if (!castActive && positionToSeekAfterPrepared > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                seekToPosition(positionToSeekAfterPrepared);
            else if (shouldAutoPlay)
                start();
        }
    }

    @Override
    public boolean onProgressUpdated(EMMediaProgressEvent percentUpdate){
        // Any progress event during a seek is treated as that seek finishing.
        if (getState() == PlayerState.Seeking) {
            onSeekComplete(null);
        }

        // Listeners are told about buffering only when the percent changes.
        if (percentUpdate.getBufferPercent() != bufferedPercent){
            onBufferingUpdate(percentUpdate.getBufferPercent());
        }

        return true;
    }

    /**
     * While scanning, position bookkeeping is skipped so repeated scan steps do not restart
     * playback; endScan clears the scan and calls back here.
     */
    public void onSeekComplete(MediaPlayer mp) {
        if (!isScanning()) {
            // True for a restore seek made right after preparation; the track position then comes
            // from the target rather than from the player.
            boolean restartPaused = positionToSeekAfterPrepared > 0 && (statePriorToSeek == PlayerState.Prepared || statePriorToSeek == PlayerState.Idle);

            AudioTrack currentTrack = getCurrentAudioTrack();
            if (currentTrack != null)
                currentTrack.lastPlayedPosition = restartPaused ? positionToSeekAfterPrepared : getCurrentPosition();

            // For example, Started before the seek while now Seeking restarts playback; Paused
            // before the seek just returns to Paused below.
            if (statePriorToSeek != state && (statePriorToSeek == PlayerState.Started || restartPaused)) {
                Log.d(TAG, "Seek complete! Restarting.");

                // We set this before actually restarting, as a previous notification and subsequent callbacks
                // may be dependent on the state being correct for them to appropriately handle any logic
                state = PlayerState.Paused; // To account for the fact that the buffer has been cleared
                // A restore seek without auto-play stays paused, pausing only if the player is
                // actually running.
                if (restartPaused && !shouldAutoPlay) {
                    if (isPlaying())
                        pause();
                }
                else {
                    start();
                }
            }
            else if (statePriorToSeek != PlayerState.Idle) {
                // An Idle state from before the seek is not restored, so the current state is
                // kept.
                state = statePriorToSeek;
            }

            // Cleared here so that startMediaPlayer and onPrepared do not seek again.
            positionToSeekAfterPrepared = -1;
        }

        // Listeners are told after every seek completion, scanning included.
        updateListeners(new ListenerCallback() {
            @Override
            public void handle(AudioPlayerChangedListener listener) {
                listener.onSeekComplete(AudioPlayer.this);
            }
        });
    }

    /**
     * Plays the specified track
     */
    public void play(AudioTrack track) {
        // Sharing data is loaded from the store key for this track; play(track, sharingData)
        // overwrites it afterwards.
        sharingData = AudioLibrary.getSavedSharingData(AudioLibrary.getSharingDataKey(track));

        // reset comes before the playlist is replaced so that initialize can accept the new
        // source.
        reset();
        ArrayList<AudioTrack> singleTrackPlaylist = new ArrayList<>();
        singleTrackPlaylist.add(track);
        setPlaylist(singleTrackPlaylist);
        // Plays by itself from the track's saved position.
        playCurrentTrack();
    }

    /**
     * Plays the specified track with given sharing information
     */
    public void play(AudioTrack track, SharingData sharingData) {
        play(track);
        // Set after play(track) so that it replaces the sharing data loaded there.
        this.sharingData = sharingData;
    }

    public void playCurrentTrack() {
        playCurrentTrack(false);
    }

    public void playCurrentTrack(boolean startAtBeginning) {
        playCurrentTrack(startAtBeginning, true);
    }

    /**
     * Reopens the last shown player screen after 100 ms and clears lastContext now; the posted
     * runnable keeps its own copy of the context.
     */
    public void reShow() {
        if (lastContext != null) {
            final Context context = lastContext;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    show(context);
                }
            }, 100);
            clearLastContext();
        }
    }

    /**
     * Does nothing while already in use; a prepared player starts directly, and anything else goes
     * through the full load path.
     */
    public void resumeCurrentTrack() {
        if (!isInUse()) {
            if (isPrepared())
                start();
            else
                playCurrentTrack();
        }
    }

    /**
     * Writes one track as Base64 text into the given editor; the caller has to apply or commit the
     * editor.
     */
    public void saveAudioTrack(String key, AudioTrack track, SharedPreferences.Editor preferences) {
        String serializedTrack = AudioTrack.serialize(track);
        serializedTrack = Base64.encodeToString(serializedTrack.getBytes(), Base64.DEFAULT);
        Log.d(TAG, "Saving track: " + key);
        preferences.putString(key, serializedTrack);
    }

    /**
     * Scans only when data is buffered; a step that lands at 0 or at the buffered end ends the
     * scan instead of seeking. For example, position 5000, step 1000 and buffer 20000 give 6000
     * forward or 4000 back.
     */
    public void scan(boolean isRewind) {
        if (getBuffered() > 0) {
            int amount = getFastForwardRewindAmount();
            int currentPosition = getCurrentPosition();
            int buffered = getBuffered();
            Log.i(TAG, "amount=" + amount + ", position=" + currentPosition + ", reverse=" + isRewind);

            // If we're rewinding, make sure we don't go below 0.
            // Otherwise don't allow scanning beyond the buffered amount.
            int newPosition = isRewind ? Math.max(currentPosition - amount, 0) : Math.min(currentPosition + amount, buffered);

            // Both bounds are excluded, so a clamped result of exactly 0 or the buffered position
            // ends the scan.
            if (newPosition > 0 && newPosition < buffered) {
                seekToPosition(newPosition);
            }
            else {
                endScan();
            }
        }
    }

    /**
     * Accepted only from a prepared state or during an ongoing seek; other states ignore the
     * request.
     */
    public void seekToPosition(int milliseconds) {
        if (state == PlayerState.Prepared
                || state == PlayerState.Started
                || state == PlayerState.Paused
                || state == PlayerState.PlaybackCompleted
                || state == PlayerState.Seeking) {

            // We need to switch to the Seeking state prior to calling the
            // media player start() seek(), as some operation may be fired
            // that check against the Seeking state and fail if it is not
            // set appropriately
            if (state != PlayerState.Seeking) {
                // Seeks repeated during Seeking keep the state recorded for the first one.
                statePriorToSeek = state;

                // Pause prior to seeking to prevent hearing the audio during the seek process
                if (!castActive && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && state == PlayerState.Started)
                    pause(false);

                setState(PlayerState.Seeking);
            }

            if (castActive) {
                CastUtil.seekTo(milliseconds);
            }
            else {
                Log.d(TAG, "mediaPlayer.seekTo: " + Integer.toString(milliseconds));
                emAudioPlayer.seekTo(milliseconds);

                // some platforms fail to notify on seek complete when the seeked position
                // is in the buffered range (think audio scanning), so just treat it
                // as a seek complete immediately
                if (statePriorToSeek == PlayerState.Paused || statePriorToSeek == PlayerState.Prepared)
                    onSeekComplete(null);
            }
        }
    }

    /**
     * Copies the entries into the internal list and resets errors, indexes and the shuffle order
     * to 0..n-1; null or empty clears the list and sets both indexes to -1, leaving shuffleOrder
     * as it was.
     */
    public void setPlaylist(List<AudioTrack> newPlaylist) {
        playlist.clear();
        if (newPlaylist != null && !newPlaylist.isEmpty()) {
            playlist.addAll(newPlaylist);

            errorCount = 0;
            currentAudioTrackIndex = 0;
            shuffleIndex = 0;

            // Plain order; this method does not shuffle it, so callers run updatePlaylistShuffle
            // when needed.
            shuffleOrder = new ArrayList<>(playlist.size());
            for (int i = 0; i < playlist.size(); ++i)
                shuffleOrder.add(i);
        }
        else {
            currentAudioTrackIndex = shuffleIndex = -1;
        }
    }

    public void setRepeatState(RepeatState state) {
        // Not saved here, unlike toggleRepeatState.
        repeatState = state;
    }

    public void setShuffle(boolean shuffle) {
        // Setting the same value does nothing; a change reshuffles around the current track and is
        // saved.
        if (isShuffle != shuffle) {
            isShuffle = shuffle;

            updatePlaylistShuffle();

            savePlayerPreferences();
        }
    }

    /**
     * Listeners hear only real changes; code that assigns state directly skips this notification.
     */
    public void setState(final PlayerState newState) {
        if (state != newState) {
            Log.d(TAG, "Notifying listeners of state change: " + state + "-->" + newState);
            state = newState;

            updateListeners(new ListenerCallback() {
                @Override
                public void handle(AudioPlayerChangedListener listener) {
                    listener.onPlayerStateChanged(newState);
                }
            });
        }
    }

    public void show(final Context context) {
        // Remembered for reShow and as the data-source context in initialize.
        lastContext = context;
        AudioHandler.createHandlerForLoadedAudio().navigate(context);
    }

    /**
     * Starts from Prepared, Paused or PlaybackCompleted, or from Preparing on cast. The first
     * start requests audio focus and listens for calls; if focus is refused nothing plays.
     */
    public void start() {
        boolean validState = state == PlayerState.Prepared
                || state == PlayerState.Paused
                || state == PlayerState.PlaybackCompleted
                || (state == PlayerState.Preparing && castActive);

        if (validState) {
            // The static flag keeps focus and phone listening registered once, until stop releases
            // them.
            if (!hasActiveAudioListeners) {
                AudioManager audioManager = (AudioManager) TheChurchApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                int focusResult = audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

                if (focusResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    Log.d(TAG, "Could not get audio focus");
                    return;
                }
                else {
                    TelephonyManager telephonyManager = (TelephonyManager) TheChurchApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
                    telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                    hasActiveAudioListeners = true;
                }
            }

            if (castActive)
                startCast();
            else
                startMediaPlayer();
        }
        else {
            Log.d(TAG, "Could not start from state = " + state);
        }
    }

    /**
     * Needs a current track. It sends the track to the cast device; the state becomes Started only
     * if the session already holds it, and Preparing otherwise until the remote reports playing.
     */
    private void startCast() {
        getCurrentAudioTrack().castAudio(sharingData);
        setState(isMediaCastLoaded() ? PlayerState.Started : PlayerState.Preparing);
        progressTimerRunnable.run();
    }

    /**
     * With no bound service, the binding is restarted and start is tried again after 100 ms,
     * repeating until the connection arrives.
     */
    private void startMediaPlayer() {
        if (audioService == null) {
            unbindAudioService();
            bindAudioService();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    start();
                }
            }, 100);
        }
        else {
            Log.d(TAG, "mediaPlayer.start (from state = " + state + ")");
            emAudioPlayer.start();

            setState(PlayerState.Started);

            // Starting the service as well as binding it keeps it running for as long as playback
            // lasts.
            audioService.startService(new Intent(TheChurchApp.getAppContext(), AudioPlayerService.class));

            setLockscreenControlsPlayState(PlayerState.Started);
            showNotificationWithPlayIcon(NOTIFICATION_ICON_PAUSE);

            // Covers restore positions that onPrepared did not apply, such as on older platforms.
            if (positionToSeekAfterPrepared > 0)
                seekToPosition(positionToSeekAfterPrepared);

            // Starts the progress loop, which reposts itself while playing.
            progressTimerRunnable.run();
        }
    }

    public void startPlaylistAtPosition(int position, SharingData data) {
        // A position at or past the playlist size only updates the sharing data; while shuffling,
        // shuffleIndex moves to where that index sits in the order.
        if (position < playlist.size()){
            stop();
            currentAudioTrackIndex = position;

            if (isShuffle)
                shuffleIndex = shuffleOrder.indexOf(position);

            playCurrentTrack(true);
        }

        sharingData = data;
    }

    /**
     * Accepts the listed states, releases focus and phone listening, stops the local player, and
     * then clears buffer, duration and scan data.
     */
    public void stop() {
        boolean validState = state == PlayerState.Started
                || state == PlayerState.PlaybackCompleted
                || (state == PlayerState.PlaybackLocationChanged)
                || state == PlayerState.Paused
                || state == PlayerState.Prepared
                || state == PlayerState.Stopped
                || (state == PlayerState.Preparing && castActive);

        if (validState) {
            if (hasActiveAudioListeners) {
                AudioManager audioManager = (AudioManager) TheChurchApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.abandonAudioFocus(audioFocusChangeListener);

                TelephonyManager telephonyManager = (TelephonyManager) TheChurchApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);

                hasActiveAudioListeners = false;
            }

            if (!castActive) {
                Log.d(TAG, "mediaPlayer.stop");
                emAudioPlayer.stopPlayback();
            }

            setState(PlayerState.Stopped);

            bufferedPercent = 0;
            duration = -1;
            fastForwardRewindStart = 0;

            setLockscreenControlsPlayState(PlayerState.Stopped);
            showNotificationWithPlayIcon(NOTIFICATION_ICON_PLAY);
        }
    }

    @Override
    public String toString() {
        // Debug summary; it calls getCurrentPosition, so it may query the player or cast session.
        return String.format("%s\n\tPlaylist Count: %d\n\tCurrent Track Index: %d\n\tCurrent Track Duration: %d\n\tCurrent Track Position: %d\n\tBuffered Percent: %d\n\tState: %s",
                TAG,
                playlist.size(),
                currentAudioTrackIndex,
                duration,
                getCurrentPosition(),
                bufferedPercent,
                state.toString());
    }

    /**
     * Cycles none, then all, then one, then back to none, and saves the result.
     */
    public void toggleRepeatState() {
        if (repeatState == RepeatState.REPEAT_NONE)
            repeatState = RepeatState.REPEAT_ALL;
        else if (repeatState == RepeatState.REPEAT_ALL)
            repeatState = RepeatState.REPEAT_ONE;
        else
            repeatState = RepeatState.REPEAT_NONE;

        savePlayerPreferences();
    }

    /**
     * Records an event at the current position for local playback, but only if the track already
     * has tracking data.
     */
    public void trackAnalyticsEvent(String eventType) {
        if (!castActive) {
            AudioTrack currentAudioTrack = getCurrentAudioTrack();
            long position = getCurrentPosition();

            if (currentAudioTrack != null && currentAudioTrack.playTrackingData != null)
                currentAudioTrack.playTrackingData.trackEvent(eventType, position);
        }
    }

    /**
     * Creates tracking data at the first report, so tracking for a track begins with the progress
     * timer.
     */
    final void trackAnalyticsPlayPosition(AudioTrack track) {
        if (track.playTrackingData == null) {
            track.playTrackingData = new PlayTrackingData(track);
        }

        track.playTrackingData.trackPlayPosition(track.lastPlayedPosition);
        lastAnayticsTimestamp = System.currentTimeMillis();
    }

    /**
     * Moves the current index to the front of a newly shuffled order and sets shuffleIndex to 0;
     * with one track or none nothing changes. For example, [0,1,2,3] at index 2 becomes 2 followed
     * by a shuffled 0, 1, 3.
     */
    public void updatePlaylistShuffle() {
        if (playlist.size() > 1 && currentAudioTrackIndex >= 0) {
            if (isShuffle) {
                // Integer.valueOf makes remove match the value instead of a list position.
                shuffleOrder.remove(Integer.valueOf(currentAudioTrackIndex));
                Collections.shuffle(shuffleOrder);
                shuffleOrder.add(0, currentAudioTrackIndex);
                shuffleIndex = 0;
            }
        }
    }

    public void dismissNotification() {
        if (audioService != null)
            audioService.showNotification(false);
    }

    /**
     * The start time is cleared first so that onSeekComplete does its position bookkeeping.
     */
    public void endScan() {
        Log.d(TAG, "endScan");
        fastForwardRewindStart = 0;
        onSeekComplete(null);
    }

    final boolean supportsLockscreenControls() {
        // Lockscreen controls are used only on API 14 and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    private void showNotificationWithPlayIcon(int iconResource) {
        if (audioService != null)
            audioService.showNotificationWithPlayIcon(iconResource);
    }

    /**
     * Stops the service as well as unbinding it, then removes the lockscreen controls.
     */
    private void unbindAudioService() {
        if (audioService != null) {
            audioService.onStop();
            audioService.stopSelf();
        }

        if (audioServiceBound) {
            TheChurchApp.getAppContext().unbindService(instance.onService);
            audioServiceBound = false;
        }

        setLockscreenControls(null);
    }

    // Only for use on API 14+
    private void setLockscreenControls(AudioTrack audioTrack) {
        // Cast or a null track unregisters the lockscreen client and media buttons; otherwise both
        // are registered, the client once, and flags, title, subtitle and artwork are refreshed.
        if (supportsLockscreenControls()) {
            if (castActive || audioTrack == null) {
                if (remoteControlClient != null) {
                    setLockscreenControlsPlayState(PlayerState.Stopped);
                    AudioManager audioManager = (AudioManager) TheChurchApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                    audioManager.unregisterMediaButtonEventReceiver(audioButtonReceiverComponent);
                    audioManager.unregisterRemoteControlClient(remoteControlClient);
                    remoteControlClient = null;
                }
            }
            else {
                final AudioManager audioManager = (AudioManager) TheChurchApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.registerMediaButtonEventReceiver(audioButtonReceiverComponent);

                if (remoteControlClient == null) {
                    Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                    mediaButtonIntent.setComponent(audioButtonReceiverComponent);

                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for the
                    // receiver.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(TheChurchApp.getAppContext(), 0, mediaButtonIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    remoteControlClient = new RemoteControlClient(pendingIntent);
                    audioManager.registerRemoteControlClient(remoteControlClient);
                }

                setLockscreenControlsPlayState(PlayerState.Started);
                remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                        | RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
                        | RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                        | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                        | RemoteControlClient.FLAG_KEY_MEDIA_STOP);

                final String changeTitle = audioTrack.title;
                final String changeSubtitle = audioTrack.getSubtitle();

                remoteControlClient.editMetadata(true)
                        .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, changeTitle)
                        .putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, changeSubtitle)
                        .apply();

                // Artwork loads asynchronously and is applied when the image arrives.
                setLockscreenAlbumArt(audioTrack);
            }
        }
    }

    // Only for use on API 14+
    private void setLockscreenAlbumArt(AudioTrack audioTrack) {
        // A track with no album art source changes nothing.
        if (audioTrack != null) {
            final String albumArtUrl = audioTrack.getAlbumArtSource();
            if (StringUtils.isNotEmpty(albumArtUrl)) {
                final ArrayList<Bitmap> bitmapList = new ArrayList<>();

                ImageLoader.loadIntoList(bitmapList, albumArtUrl, true, new ImageLoader.ImageLoadListener(){
                    @Override
                    public void imageLoadComplete(ImageView imageView, boolean fromMemCache){
                        if (bitmapList.size() > 0) {
                            final Bitmap bitmap = bitmapList.get(0);
                            if (supportsLockscreenControls()) {
                                // Checked again inside the callback because the client may have
                                // been unregistered while the image loaded.
                                if (remoteControlClient != null) {
                                    remoteControlClient.editMetadata(false)
                                            .putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, BitmapBlur.BitmapSource.convert(bitmap))
                                            .apply();
                                }
                            }
                        }
                    }

                    @Override
                    public void imageDownloadFailed(ImageView imageView){

                    }
                });
            }
        }
    }

    // Only for use on API 14+
    private void setLockscreenControlsPlayState(PlayerState playerState) {
        // Cast playback leaves the lockscreen state alone; with no client yet, a Started state
        // registers the controls for the current track.
        if (!castActive && supportsLockscreenControls()) {
            if (remoteControlClient != null) {
                // States other than these three leave the shown state unchanged.
                switch (playerState) {
                    case Started:
                        remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                        break;
                    case Paused:
                        remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                        break;
                    case Stopped:
                        remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
                        break;
                }
            }
            else if (playerState == PlayerState.Started) {
                setLockscreenControls(getCurrentAudioTrack());
            }
        }
    }

    /**
     * Null clears the notification artwork; otherwise the art loads and is applied when ready, and
     * a track without art leaves the notification unchanged.
     */
    private void setNotificationIcon(AudioTrack audioTrack) {
        if (audioTrack == null) {
            if (audioService != null)
                audioService.showNotificationWithIcon(null);

            return;
        }

        final String albumArtUrl = audioTrack.getAlbumArtSource();
        if (StringUtils.isNotEmpty(albumArtUrl)) {
            final ArrayList<Bitmap> bitmapList = new ArrayList<>();

            ImageLoader.loadIntoList(bitmapList, albumArtUrl, true, new ImageLoader.ImageLoadListener(){
                @Override
                public void imageLoadComplete(ImageView imageView, boolean fromMemCache){
                    if (bitmapList.size() > 0) {
                        final Bitmap bitmap = bitmapList.get(0);

                        if (audioService != null) {
                            audioService.showNotificationWithIcon(BitmapBlur.BitmapSource.convert(bitmap));
                        }
                    }
                }

                @Override
                public void imageDownloadFailed(ImageView imageView){

                }
            });
        }
    }

    /**
     * Loads the art at the action bar menu item size and sets it as the now playing icon; null
     * clears it.
     */
    private void setOptionsMenuNowPlayingIcon(AudioTrack audioTrack) {
        if (audioTrack == null) {
            AppUtil.setNowPlayingIcon((Drawable)null);
            return;
        }

        final String albumArtUrl = audioTrack.getAlbumArtSource();
        if (StringUtils.isNotEmpty(albumArtUrl)) {
            final ArrayList<Bitmap> bitmapList = new ArrayList<>();
            final int iconSize = TheChurchApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.action_bar_menu_item_size);

            ImageLoader.loadIntoList(bitmapList, albumArtUrl, false, new ImageLoader.ImageLoadListener(){
                @Override
                public void imageLoadComplete(ImageView imageView, boolean fromMemCache){
                    if (bitmapList.size() > 0) {
                        final Bitmap bitmap = bitmapList.get(0);
                        AppUtil.setNowPlayingIcon(new BitmapDrawable(TheChurchApp
                                .getAppContext()
                                .getResources(), bitmap));
                    }
                }

                @Override
                public void imageDownloadFailed(ImageView imageView){

                }
            }, iconSize);
        }
    }

    /**
     * On cast the duration is read only when this track is loaded in the session; otherwise the
     * old value stays.
     */
    final void updateDuration() {
        if (castActive) {
            if (isMediaCastLoaded())
                duration = CastUtil.getMediaDuration();
        }
        else {
            duration = (int) emAudioPlayer.getDuration();
        }
    }

    private void updateListeners(ListenerCallback callback) {
        // Does nothing after release, when the map is null.
        if (listeners != null) {
            for (Map.Entry<String, AudioPlayerChangedListener> pair : listeners.entrySet()) {
                callback.handle(pair.getValue());
            }
        }
    }

    /**
     * Handles focus only for local playback; cast ignores it.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener =  new AudioManager.OnAudioFocusChangeListener(){
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (!castActive) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        AudioPlayer.this.isWaitingForFocus = false;

                        // Resumes once if an earlier loss interrupted active playback, then puts
                        // the volume back to full.
                        if (shouldResumePlaybackWhenFocused) {
                            AudioPlayer.getInstance().resumeCurrentTrack();
                            shouldResumePlaybackWhenFocused = false;
                        }

                        // restore full volume
                        if (AudioPlayer.this.isInUse()) {
                            emAudioPlayer.setVolume(1.0f, 1.0f);
                        }

                        break;

                    case AudioManager.AUDIOFOCUS_LOSS:
                        isWaitingForFocus = true;

                        // Lost focus for an unbounded amount of time: stop playback
                        if (AudioPlayer.this.isInUse())
                            shouldResumePlaybackWhenFocused = true;

                        // stop is called even when nothing is in use, so focus and phone listening
                        // are released.
                        AudioPlayer.this.stop();
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        isWaitingForFocus = true;

                        // Lost focus for a short time, but we have to stop
                        // playback. We don't release the media player because playback
                        // is likely to resume
                        if (AudioPlayer.this.isInUse())
                            shouldResumePlaybackWhenFocused = true;

                        AudioPlayer.this.pause();
                        break;

                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        // Lost focus for a short time, but it's ok to keep playing
                        // at an attenuated level
                        if (AudioPlayer.this.isInUse())
                            emAudioPlayer.setVolume(0.1f, 0.1f);
                        break;
                }
            }
        }
    };

    /**
     * Handles calls only for local playback; its state parameter hides the player's state field
     * inside this method.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (!castActive) {
                switch (state) {
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // Phone going off-hook, pause the audio playback
                        isPhoneCallActive = true;
                        // Resuming is remembered only if playback was active when the call began.
                        if (isInUse())
                            shouldResumePlaybackWhenCallEnds = true;
                        AudioPlayer.this.pause();
                        break;
                    // Ringing alone marks a call without pausing; only an answered or outgoing
                    // call pauses.
                    case TelephonyManager.CALL_STATE_RINGING:
                        isPhoneCallActive = true;
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // Phone idle. Start playback
                        isPhoneCallActive = false;

                        // Resume the audio if we have one
                        if (shouldResumePlaybackWhenCallEnds) {
                            AudioPlayer.getInstance().resumeCurrentTrack();
                            shouldResumePlaybackWhenCallEnds = false;
                        }
                        break;
                    default:
                        Log.i(TAG, "Unknown phone state: " + Integer.toString(state));
                }
            }
        }
    };

    /**
     * audioService stays null until onServiceConnected runs, which startMediaPlayer waits for by
     * retrying.
     */
    private ServiceConnection onService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The binder is cast to the service's LocalBinder to reach the service object.
            audioService = ((AudioPlayerService.LocalBinder)service).getService();
            audioServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioService = null;
            audioServiceBound = false;
        }
    };

    /**
     * Stored in preferences by name, so renaming a constant breaks loading of saved settings.
     */
    public static enum RepeatState {
        REPEAT_NONE,
        REPEAT_ONE,
        REPEAT_ALL
    }

    /**
     * Base callback with an empty handle; each notification overrides it inline, and
     * updateListeners runs it once for each listener.
     */
    class ListenerCallback {
        public void handle(AudioPlayerChangedListener listener) {

        }
    }

    /**
     * Each method is called on every registered listener in turn, in HashMap iteration order.
     */
    public interface AudioPlayerChangedListener {
        void onBufferedChanged(int percent);
        void onLocalAudioTrackDeleted(AudioTrack audioTrack, AudioPlayer audioPlayer);
        void onPlaybackComplete(AudioTrack audioTrack);
        void onPlayerStateChanged(PlayerState state);
        void onPositionChanged(AudioTrack audioTrack, int position, int duration);
        void onSeekComplete(AudioPlayer audioPlayer);
    }
}
