package com.lanmetra.thechurchapp.handlers.video;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.gms.cast.MediaStatus;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.PlayTrackingData;
import com.lanmetra.thechurchapp.handlers.audio.AudioPlayer;
import com.lanmetra.util.PlaybackTarget;
import com.lanmetra.util.PlayerState;
import com.lanmetra.util.NetUtil;
import com.lanmetra.util.cast.CastCallback;
import com.lanmetra.util.cast.CastListener;
import com.lanmetra.util.cast.CastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Wrapper for {@link android.media.MediaPlayer}
 *
 */
public class VideoPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, 
	MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
	SurfaceHolder.Callback, CastListener
{

	/* STATIC */

	private static VideoPlayer instance = null;

	/* PRIVATE */

	private CastCallback castListener = null;

	/**
	 * Created lazily in preparePlayer and set back to null by releasePlayer, so each use checks
	 * for null.
	 */
	private MediaPlayer mediaPlayer = null;
	/**
	 * Keyed by class name plus hash code, so the same listener instance is only registered once.
	 */
	private HashMap<String, VideoPlayerListener> listeners;

	private PlayTrackingData playTracking = null;
	private VideoHandler videoHandler = null;

	PlaybackTarget playerType = PlaybackTarget.None;
	PlayerState playerState = PlayerState.Idle;
	private PlayerState previousState = PlayerState.Idle;

	private SurfaceRequestListener surfaceRequester = null;

	private int lastPosition = 0;
	/**
	 * Stays -1 until the first position update; seekTo does nothing while it is negative.
	 */
	private int duration = -1;
	/**
	 * Counts playback errors; a buffering-end event clears it and a second error without one is
	 * final.
	 */
	private int errorCount = 0;
	private boolean seekable = true;
	/**
	 * One-shot flag: surfaceChanged starts playback once and then clears it.
	 */
	private boolean resumeOnSurface = false;
	/**
	 * When false, onPrepared leaves the video paused instead of starting it.
	 */
	private boolean autoPlay = true;
	private Runnable progressTicker;

	Handler handler = new Handler();
	long lastTrackTime = 0;

	private boolean suspended = false;
	private boolean detached = false;
	
	public VideoPlayer()
	{
		this.initialize();
	}

	/**
	 * Used to provide updates on player position
	 *
	 */
	private Runnable createProgressTicker()
	{
		return new ProgressTicker(this, this);
	}

	final void notifyPosition()
	{
		this.updateDuration();
		this.updateLastPosition();

		this.notifyListeners(new PositionNotification(this));
	}

	private void refreshProgress()
	{
		this.notifyPosition();
		// Notify once right away, then run the ticker, which reposts itself every second only
		// while Started.
		this.progressTicker.run();
	}

	final void trackPosition()
	{
		// Tracking data is created on first use and dropped at completion, so a replay starts a
		// fresh tracking record.
		if (this.playTracking == null && this.videoHandler != null)
		{
			this.playTracking = new PlayTrackingData(this.videoHandler); 
		}

		if (this.playTracking != null)
		{
			this.playTracking.trackPlayPosition(this.getLastPosition());
		}

		this.lastTrackTime = System.currentTimeMillis();
	}

	/**
	 * Whether this is Android >= JBMR1
	 * 
	 * @return
	 */
	private boolean isJellyBeanMr1OrLater()
	{
		return Build.VERSION.SDK_INT >= 17;
	}

	/**
	 * Checks the error count to see if we've exceeded the retry threshold
	 * 
	 * @return
	 */
	private boolean hasExceededRetries()
	{
		// With the count reaching 2 the player gives up: the first error retries and the second
		// sets Error.
		return this.errorCount >= 2;
	}

	/**
	 * Call this to get the singleton instance
	 *
	 * @return
	 */
	public static VideoPlayer getInstance()
	{
		if (instance == null)
		{
			instance = new VideoPlayer();
		}

		return instance;
	}

	/**
	 * Prepare the video player to play a file
	 * 
	 * @param surfaceHolder
	 */
	private void preparePlayer(SurfaceHolder surfaceHolder)
	{
		Uri videoUrl = this.getMediaUri();
		if (videoUrl != null && videoUrl.toString().trim().length() != 0)
		{
			if (this.mediaPlayer == null)
			{
				this.mediaPlayer = new MediaPlayer();
			}

			try
			{
				this.mediaPlayer.setDisplay(surfaceHolder);

				// if this is an offline file, treat as offline file
				if (NetUtil.isOfflineUrl(videoUrl.toString()))
				{
					// Local files are fully available, so listeners get 100 percent buffered
					// before playback starts.
					this.onBufferingUpdate(this.mediaPlayer, 100);
					
					// open offline file
					String offlineFile = NetUtil.resolveOfflinePath(videoUrl.getPath().replaceFirst("^\\/", ""));
					AssetFileDescriptor afd = NetUtil.openOfflineFile(TheChurchApp.getAppContext(), offlineFile);
					this.mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					// The descriptor can be closed once the player has taken the data source.
					afd.close();
				}

				// else, treat as streaming file
				else
				{
					this.mediaPlayer.setDataSource(TheChurchApp.getAppContext(), videoUrl);
				}

				this.mediaPlayer.setOnErrorListener(this);
				this.mediaPlayer.setOnVideoSizeChangedListener(this);

				this.mediaPlayer.setOnPreparedListener(this);
				this.mediaPlayer.setOnCompletionListener(this);
				this.mediaPlayer.setOnBufferingUpdateListener(this);
				this.mediaPlayer.setOnInfoListener(this);
				this.mediaPlayer.setOnSeekCompleteListener(this);

				this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				this.mediaPlayer.setScreenOnWhilePlaying(true);

				// may have been paused by GUI actions before player was ready
				this.startPlayback();
			}
			catch (Exception e)
			{
				this.setState(PlayerState.Error);
				e.printStackTrace();
			}
		}
		else
		{
			Log.d("VideoPlayer", "There is no video url to play");
			this.setState(PlayerState.Error);
		}
	}

	/**
	 * Convenience method to notify all listeners in our listener map
	 * 
	 * @param notification
	 */
	private void notifyListeners(ListenerNotification notification)
	{
		Set<Entry<String, VideoPlayerListener>> set = this.listeners.entrySet();
		Iterator<Entry<String, VideoPlayerListener>> iterator = set.iterator();
		while (iterator.hasNext())
		{
			Map.Entry<String, VideoPlayerListener> entry = iterator.next();
			notification.notifyListener(entry.getValue());
		}
	}

	/**
	 * Whether the player is actively playing
	 * 
	 * @param target
	 * @return
	 */
	private boolean isActivelyPlaying(PlaybackTarget target)
	{
		// Cast counts as playing only if the remote session holds this media; otherwise falls back
		// to the local player.
		return (target == PlaybackTarget.Cast && CastUtil.isRemotePlaying() && CastUtil.matchesSession(this.getMediaUri().toString())) ||
			(this.mediaPlayer != null && this.mediaPlayer.isPlaying());
	}

	/**
	 * Use this to clear out resources
	 */
	public static void releaseInstance()
	{
		if (instance != null)
		{
			instance.releasePlayer();
			instance = null;
		}
	}

	/**
	 * Use this to clear out resources
	 */
	public static void releaseCastListener()
	{
		if (instance != null && instance.castListener != null)
		{
			CastUtil.removeCallback(instance.castListener);
			instance.castListener = null;
		}
	}

	// Instance methods

	/**
	 * Initialize some important state
	 */
	private void initialize()
	{
		this.listeners = new HashMap<String, VideoPlayerListener>();
		// Initial target follows whether a cast session already exists when the singleton is
		// built.
		this.playerType = CastUtil.isCasting() ? PlaybackTarget.Cast : PlaybackTarget.Local;
		this.progressTicker = this.createProgressTicker();
	}

	/**
	 * Update the duration of the media
	 */
	private void updateDuration()
	{
		// Unseekable media reports a duration of 0, so listeners show no scrub range.
		if (!this.seekable)
		{
			this.duration = 0;
		}
		else if (this.playerType == PlaybackTarget.Cast)
		{
			// Duration is left unchanged while the cast session holds other media.
			if (this.isCastPlayable())
			{
				this.duration = CastUtil.getMediaDuration();
			}
		}
		else
		{
			this.duration = this.mediaPlayer.getDuration();
		}
	}

	/**
	 * Get the media uri
	 * 
	 * @return videoUrl
	 */
	final Uri getMediaUri()
	{
		return this.videoHandler != null && this.videoHandler.getFeedUri() != null ? this.videoHandler.getFeedUri() : null;
	}

	/**
	 * Whether cast can play the current media tracks
	 * 
	 * @return
	 */
	private boolean isCastPlayable()
	{
		return this.getMediaUri() != null && CastUtil.matchesSession(this.getMediaUri().toString());
	}

	/**
	 * Whether this is in our definite playback state
	 * 
	 * @return
	 */
	private boolean isInPlaybackState()
	{
		return this.playerState == PlayerState.Seeking ||
			this.playerState == PlayerState.Started ||
			this.playerState == PlayerState.Paused ||
			this.playerState == PlayerState.Prepared ||
			this.playerState == PlayerState.PlaybackCompleted;
	}

	/**
	 * Send the media to the position time
	 * 
	 * @param position
	 */
	public void seekTo(int position)
	{
		if (this.getDuration() >= 0)
		{
			// there is no need to stack seeks
			if (this.playerState != PlayerState.Seeking)
			{
				this.previousState = this.playerState;

				// pause until seek completes on older platforms
				if (this.playerType == PlaybackTarget.Local && Build.VERSION.SDK_INT < 14 && this.playerState == PlayerState.Started)
				{
					this.pause(PlaybackTarget.Local, false);
				}

				this.setState(PlayerState.Seeking);
			}

			// do seek
			if (this.playerType == PlaybackTarget.Cast)
			{
				CastUtil.seekTo(position);
			}
			else if (this.mediaPlayer != null)
			{
				this.mediaPlayer.seekTo(position);
			}
		}
	}

	/**
	 * Register a video handler
	 * 
	 * @param videoHandler
	 */
	public void setVideoHandler(VideoHandler videoHandler)
	{
		this.videoHandler = videoHandler;
	}

	/**
	 * Register a surface request listener
	 * 
	 * @param requester
	 */
	public void setSurfaceRequester(SurfaceRequestListener requester)
	{
		this.surfaceRequester = requester;
	}

	/**
	 * If we're pausing on surface changes, we can use this to resume
	 * 
	 * @param resume
	 */
	public void setResumeOnSurface(boolean resume)
	{
		this.resumeOnSurface = resume;
	}

	/**
	 * Register a listener
	 * 
	 * @param listener
	 */
	public void addListener(VideoPlayerListener listener)
	{
		if (listener != null)
		{
			String key = listener.getClass().toString() + Integer.toString(listener.hashCode());
			if (!this.listeners.containsKey(key))
			{
				this.listeners.put(key, listener);
			}
		}
	}

	/**
	 * Allows us to explicitly pause the video
	 * 
	 * @param target
	 * @param changeState
	 */
	public void pause(PlaybackTarget target, boolean changeState)
	{
		// Does nothing unless the chosen target is actually playing, so the cast toggle cannot
		// start playback by accident.
		if (this.isActivelyPlaying(target))
		{
			if (target == PlaybackTarget.Cast)
			{
				CastUtil.togglePlayback();
			}
			else
			{
				this.mediaPlayer.pause();
			}

			this.updateLastPosition();

			if (target == PlaybackTarget.Local)
			{
				this.trackEvent(PlayTrackingData.EVENT_PAUSE);
			}

			if (changeState)
			{
				this.setState(PlayerState.Paused);
			}
			else
			{
				// Sets the state quietly when changeState is false, so the seek that follows
				// reports the transition instead.
				this.playerState = PlayerState.Paused;
			}
		}
	}

	/**
	 * Set the player state and notify listeners
	 * 
	 * @param state
	 */
	public void setState(PlayerState state)
	{
		// Repeating the current state sends no notification.
		if (this.playerState != state)
		{
			Log.d("VideoPlayer", "Notifying listeners of state change: " + this.playerState + "-->" + state);
			this.playerState = state;
			this.notifyListeners(new StateChangedNotification(this, state));
		}
	}

	/**
	 * Track a playback event at the last position
	 * 
	 * @param event
	 */
	public void trackEvent(String event)
	{
		if (this.playTracking != null)
		{
			this.playTracking.trackEvent(event, this.getLastPosition());
		}
	}

	/**
	 * Set suspended state
	 * 
	 * @param suspended
	 */
	public void setSuspended(boolean suspended)
	{
		this.suspended = suspended;
	}

	/**
	 * Returns the current video handler
	 * 
	 * @return videoHandler
	 */
	public VideoHandler getVideoHandler()
	{
		return videoHandler;
	}

	/**
	 * Unregister a listener
	 * 
	 * @param listener
	 */
	public void removeListener(VideoPlayerListener listener)
	{
		if (listener != null)
		{
			String key = listener.getClass().toString() + Integer.toString(listener.hashCode());
			if (this.listeners.containsKey(key))
			{
				this.listeners.remove(key); 
			}
		}
	}

	/**
	 * Set detached state
	 * 
	 * @param isDetached
	 */
	public void setDetached(boolean isDetached)
	{
		this.detached = isDetached;
	}

	/**
	 * Release player resources
	 */
	public void releasePlayer()
	{
		if (this.mediaPlayer != null)
		{
			this.mediaPlayer.reset();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}
	}

	/**
	 * Reset player resources
	 */
	public void reset()
	{
		this.releasePlayer();
		// Sets Idle without notifying listeners, so views keep the previous state until the next
		// change.
		this.playerState = PlayerState.Idle;
	}

	/**
	 * Returns the last time index the user was watching
	 * 
	 * @return
	 */
	public int getLastPosition()
	{
		return this.lastPosition;
	}

	/**
	 * Update the lastPosition
	 */
	public void updateLastPosition()
	{
		if (this.isInPlaybackState())
		{
			if (this.playerType == PlaybackTarget.Cast)
			{
				if (this.getMediaUri() != null && CastUtil.matchesSession(this.getMediaUri().toString()))
				{
					this.lastPosition = CastUtil.getPlaybackPosition();
				}
			}
			else if (this.mediaPlayer != null)
			{
				this.lastPosition = this.mediaPlayer.getCurrentPosition();
			}
		}
	}

	/**
	 * Returns the duration of the media file, so we know the end of the file
	 *
	 * @return duration
	 */
	public int getDuration()
	{
		return this.duration;
	}

	/**
	 * Whether the dialog should be shown
	 * 
	 * @return
	 */
	public boolean shouldShowCastErrorDialog()
	{
		return this.getMediaUri() != null && CastUtil.matchesCurrentMedia(this.getMediaUri().toString(), true);
	}

	/**
	 * Whether the media is currently playing
	 * 
	 * @return
	 */
	public boolean isPlaying()
	{
		return this.isActivelyPlaying(this.playerType);
	}

	/**
	 * Returns the player type
	 * 
	 * @return playerType
	 */
	public PlaybackTarget getPlayerType()
	{
		return this.playerType;
	}

	/**
	 * Returns the current player state
	 * 
	 * @return playerState
	 */
	public PlayerState getPlayerState()
	{
		return this.playerState;
	}

	/**
	 * Returns whether resuming on surface is enabled
	 * 
	 * @return
	 */
	public boolean isResumeOnSurface()
	{
		return resumeOnSurface;
	}

	public void pausePlayback()
	{
		this.pause(this.playerType, true);
	}

	/**
	 * Start the video and do some logging
	 */
	public void startPlayback()
	{
		AudioPlayer.pause();
		AudioPlayer.release();

		// will handle the repeat
		if (this.playerState == PlayerState.PlaybackCompleted && this.playerType == PlaybackTarget.Local)
		{
			this.setState(PlayerState.Started);
			this.seekTo(0);
		}

		if (this.playerType == PlaybackTarget.Cast)
		{
			this.startCastPlayback();
		}
		else if (this.mediaPlayer != null)
		{
			if (this.isInPlaybackState())
			{
				this.mediaPlayer.start();

				// state might still be prepared
				if (!(this.playerState == PlayerState.Prepared && this.isJellyBeanMr1OrLater()))
				{
					this.setState(PlayerState.Started);
					this.refreshProgress();
				}
			}
			else if (this.playerState == PlayerState.Preparing)
			{
				this.mediaPlayer.prepareAsync();
			}

			this.trackEvent(PlayTrackingData.EVENT_PLAY);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer player, int percent)
	{
		this.notifyListeners(new BufferUpdateNotification(this, percent));
	}

	@Override
	public void onCastEnabled(boolean enabled)
	{
		PlaybackTarget newPlayerType = enabled ? PlaybackTarget.Cast : PlaybackTarget.Local;
		if (this.playerType != newPlayerType)
		{
			// forces the player to be reset
			PlaybackTarget oldEnvironment = this.playerType;

			// update mode
			this.playerType = newPlayerType;
			
			// if we're in a state where it makes sense to do this
			if (this.isInPlaybackState())
			{
				// Playback continues on the new target only if it was playing on the old one.
				this.autoPlay = this.isActivelyPlaying(oldEnvironment);

				// log stop
				if (oldEnvironment == PlaybackTarget.Local)
				{
					this.trackEvent(PlayTrackingData.EVENT_PAUSE);
				}

				// change over here
				this.reset();
				this.restartPlayback();
			}
		}
	}

	@Override
	public void onCastErrorCancelClicked()
	{
	}

	@Override
	public void onCastErrorRetryClicked()
	{
		this.startCastPlayback();
	}

	@Override
	public boolean onCastErrorWillShowDialog()
	{
		return this.shouldShowCastErrorDialog();
	}

	@Override
	public void onCastPlaybackStateUpdated(int mediaStatus, boolean connected)
	{
		if (this.shouldShowCastErrorDialog())
		{
			// Cast status for this media while not in a playback state rebuilds the player state
			// from the remote session.
			if (!this.isInPlaybackState())
			{
				this.restartPlayback();
			}

			this.seekable = CastUtil.isSeekSupported();

			switch (mediaStatus)
			{
				// if we've played to the end and stopped
				case MediaStatus.PLAYER_STATE_IDLE:
					int reason = CastUtil.getCastManager().getIdleReason();
					if (reason == MediaStatus.IDLE_REASON_FINISHED)
					{
						this.setState(PlayerState.PlaybackCompleted);
					}
					break;

				// if we've started playing again, unpause gui
				case MediaStatus.PLAYER_STATE_PLAYING:					
					if (this.playerState == PlayerState.Seeking)
					{
						// Remote play or pause while Seeking is taken as the seek having finished,
						// since cast gives no separate seek callback.
						this.onSeekComplete(null);
					}
					else if (this.playerState != PlayerState.Started)
					{
						this.setState(PlayerState.Started);
						this.refreshProgress();
					}
					break;

				// a pause while seeking completes the seek
				case MediaStatus.PLAYER_STATE_PAUSED:
					if (this.playerState == PlayerState.Seeking)
					{
						this.onSeekComplete(null);
					}
					else if (this.playerState != PlayerState.Paused)
					{
						this.setState(PlayerState.Paused);
					}
					break;
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		this.setState(PlayerState.PlaybackCompleted);
		this.trackPosition();
		// Cleared after the final position is tracked so a replay creates a new tracking record.
		this.playTracking = null;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		this.errorCount++;

		// if we haven't exceeded our retry count, try again
		if (!this.hasExceededRetries())
		{
			// Full reset and new surface request instead of a retry on the same player instance.
			this.reset();
			this.restartPlayback();
		}
		else
		{
			this.setState(PlayerState.Error);
		}

		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}
	
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra)
	{
		switch (what)
		{
			// start, if not started already
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				this.setState(PlayerState.Started);
				this.refreshProgress();
				return true;

			// reset counter if we had an arbitrary buffer event
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				// A buffering end counts as recovery and restores the full retry allowance.
				this.errorCount = 0;
				return true;

			// we can't seek if the file is unseekable
			case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
				this.seekable = false;
				return true;
		}

		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		if (this.playerState != PlayerState.Error)
		{
			this.setState(PlayerState.Prepared);
			// Read before starting, because startPlayback can change the last position.
			int startPosition = this.getLastPosition();
	
			if (this.autoPlay)
			{
				this.startPlayback();
			}

			// On API 17 and later with autoPlay, Started comes from the rendering-start info event
			// instead.
			if (!this.isJellyBeanMr1OrLater() || !this.autoPlay)
			{
				this.setState(this.autoPlay ? PlayerState.Started : PlayerState.Paused);
			}

			// seek to the index we should start at
			this.seekTo(startPosition);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp)
	{
		this.updateLastPosition();

		// if we've just prepared, then we want to prevent double start on JBMR1+
		boolean justPrepared = (this.previousState == PlayerState.Prepared && this.isJellyBeanMr1OrLater());

		// if we're still seeking, restore the state from before the seek
		if (this.playerState == PlayerState.Seeking && !justPrepared)
		{
			this.setState(this.previousState);
			if (this.playerState == PlayerState.Started)
			{
				// Below API 14 the seek paused playback, so it must be started again.
				if (this.playerType == PlaybackTarget.Local && Build.VERSION.SDK_INT < 14)
	    		{
					this.startPlayback();
	    		}
				else
				{
					this.refreshProgress();
				}
			}
		}

		this.notifyListeners(new SeekCompleteNotification(this, this));
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
	{
		this.notifyListeners(new VideoSizeNotification(this, width, height));
	}

	/**
	 * Load video media into Chromecast
	 */
	public void startCastPlayback()
	{
		// Needs a video handler with a feed uri; startCastPlayback is only safe to call once one
		// is set.
		CastUtil.loadMedia(this.getMediaUri().toString(), this.videoHandler.getCastMediaMetadata(), true, this.getLastPosition());
		// Started only when the session already holds this media; otherwise it waits as Preparing
		// for a cast status update.
		this.setState(this.isCastPlayable() ? PlayerState.Started : PlayerState.Preparing);
		this.refreshProgress();
	}

	/**
	 * Restart playback to some new target
	 */
	public void restartPlayback()
	{
		// After Error nothing restarts; reset must clear the state first, as the retry button
		// does.
		if (this.playerState != PlayerState.Error)
		{
			if (this.playerType == PlaybackTarget.Cast)
			{
				// Loads the media only when the session holds other media and the player is Idle;
				// otherwise it adopts the remote state.
				if (this.autoPlay && !(CastUtil.matchesSession(this.getMediaUri().toString())))
		    	{
		    		if (this.playerState == PlayerState.Idle)
		    		{
		    			this.startPlayback();
		    		}
		    	}
		    	else
		    	{
		    		if (this.playerState == PlayerState.Idle)
		    		{
		    			this.setState(this.isPlaying() ? PlayerState.Started : PlayerState.Paused);
		    		}

		    		this.refreshProgress();
		    	}
			}
			else if (this.surfaceRequester != null)
	    	{
	    		this.surfaceRequester.onSurfaceRequested(this);
	    	}
		}
	}

	/**
	 * Initialize the Chromecast listener and prevent audiotrack from handling notifications
	 */
	public void initCastListener()
	{
		AudioPlayer.removeCastConsumer();
		// Registers once; onCastEnabled syncs the target with any session that already exists
		// before callbacks start arriving.
		if (this.castListener == null)
		{
			this.onCastEnabled(CastUtil.isCasting());
			this.castListener = new CastCallback(this);
			CastUtil.addCallback(this.castListener);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int pWidth, int pHeight)
	{
		if (this.playerType != PlaybackTarget.Cast)
    	{
    		if (this.resumeOnSurface)
    		{
    			this.startPlayback();
    			this.resumeOnSurface = false;
    		}
    	}
	}

	@Override
    public void surfaceCreated(SurfaceHolder holder)
    {
    	if (this.playerType != PlaybackTarget.Cast)
    	{
    		// An existing player only gets the new display; an Idle player is prepared on this
    		// surface.
    		if ((this.playerState == PlayerState.Preparing || this.isInPlaybackState()) && this.mediaPlayer != null)
        	{
        		this.mediaPlayer.setScreenOnWhilePlaying(true);
        		this.mediaPlayer.setDisplay(holder);
        	}
    		else if (this.playerState == PlayerState.Idle)
    		{
    			this.setState(PlayerState.Preparing);
    			this.preparePlayer(holder);
    		}
    	}
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
    	// destroy our surface if we're not in chromecast mode (pre-Honeycomb)
    	if (this.playerType != PlaybackTarget.Cast && Build.VERSION.SDK_INT < 11)
    	{
    		// Below API 11 losing the surface loses the decoder, so the player is dropped and left
    		// Preparing to rebuild paused.
    		this.autoPlay = false;
    		this.reset();
    		this.playerState = PlayerState.Preparing;
    	}
    }

	public boolean isSuspended()
	{
		return this.suspended;
	}

	public boolean isDetached()
	{
		return this.detached;
	}

	/**
	 * Listener asked to provide a surface for the player
	 *
	 */
	public interface SurfaceRequestListener
	{
		public void onSurfaceRequested(VideoPlayer player);
	}

	/**
	 * Used by notifyListeners(...) to notify listeners of player events
	 */
	class ListenerNotification
	{
		/**
		 * No-op by default; each subclass sends one callback to one listener.
		 */
		public void notifyListener(VideoPlayerListener listener)
		{

		}
	}

	/**
	 * Define a listener for status changes in the VideoPlayer
	 * 
	 */
	public interface VideoPlayerListener
	{
		/**
		 * Called when the state changes
		 * 
		 * @param player
		 */
		public void onPlayerStateChanged(VideoPlayer player, PlayerState state);

		/**
		 * Called whenever the seek is completed
		 * 
		 * @param player
		 */
		public void onSeekComplete(VideoPlayer player);

		/**
		 * Used to track player position
		 * 
		 * @param position
		 * @param duration
		 */
		public void onProgressChanged(int position, int duration);

		/**
		 * Called when the size changes
		 * 
		 * @param width
		 * @param height
		 */
		public void onVideoSizeChanged(int width, int height);

		/**
		 * Called when the buffer updates
		 * 
		 * @param percent
		 */
		public void onBufferUpdate(int percent);
	}
}
