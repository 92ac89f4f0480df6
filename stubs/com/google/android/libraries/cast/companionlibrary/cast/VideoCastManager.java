// Stand-in for the Cast Companion Library's cast manager VideoCastManager: no receiver exists
// here, so the manager reports none connected, nothing playing remotely and positions 0, and its
// getters never return null (except getRemoteMediaInformation(), the remote media, which is null
// while none is loaded). A test may connect a pretend receiver (connect/disconnect): it is only
// this object's own state, where load, play, pause and seek are recorded and reported to the
// consumers as media status updates. No networking. g() keeps its obfuscated name (its real name
// is not certain).
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class VideoCastManager
{
	/**
	 * The media commands a connected receiver supports: pause, seek, volume and mute.
	 */
	private static final long RECEIVER_COMMANDS = 1 | 2 | 4 | 8;

	private static VideoCastManager instance = null;

	private final List<VideoCastConsumerImpl> consumers = new ArrayList<VideoCastConsumerImpl>();

	private boolean connected = false;
	private String deviceName = "";
	private com.google.android.gms.cast.MediaInfo remoteMedia = null;
	private int playerState = MediaStatus.PLAYER_STATE_IDLE;
	/**
	 * 0: no idle reason.
	 */
	private int idleReason = 0;
	private long position = 0;
	private long duration = 0;
	private double volume = 1.0;

	private VideoCastManager()
	{
	}

	/**
	 * Creates the manager once; later calls return the same one.
	 */
	public static synchronized VideoCastManager initialize(Context context, CastConfiguration configuration)
	{
		if (instance == null)
		{
			instance = new VideoCastManager();
		}
		return instance;
	}

	/**
	 * The manager; throws IllegalStateException before it is created.
	 */
	public static synchronized VideoCastManager getInstance()
	{
		if (instance == null)
		{
			throw new IllegalStateException("The cast manager has not been initialized");
		}
		return instance;
	}

	/**
	 * For tests: a receiver named deviceName, with audio and video out (4 and 1), is selected and
	 * now connected; the consumers are told.
	 */
	public void connect(String deviceName)
	{
		this.connected = true;
		this.deviceName = deviceName != null ? deviceName : "";
		CastDevice device = new CastDevice(4, 1);

		for (VideoCastConsumerImpl consumer : consumersCopy())
		{
			consumer.onDeviceSelected(device, null);
			consumer.onConnected();
		}
	}

	/**
	 * For tests: the receiver is gone and its media with it; the consumers are told.
	 */
	public void disconnect()
	{
		connected = false;
		deviceName = "";
		remoteMedia = null;
		playerState = MediaStatus.PLAYER_STATE_IDLE;
		idleReason = 0;
		position = 0;
		duration = 0;

		for (VideoCastConsumerImpl consumer : consumersCopy())
		{
			consumer.onDisconnected();
		}
	}

	/**
	 * Adds a consumer.
	 */
	public synchronized void addVideoCastConsumer(VideoCastConsumerImpl consumer)
	{
		if (consumer != null && !consumers.contains(consumer))
		{
			consumers.add(consumer);
		}
	}

	/**
	 * Removes a consumer.
	 */
	public synchronized void removeVideoCastConsumer(VideoCastConsumerImpl consumer)
	{
		consumers.remove(consumer);
	}

	private synchronized List<VideoCastConsumerImpl> consumersCopy()
	{
		return new ArrayList<VideoCastConsumerImpl>(consumers);
	}

	private void notifyStatusUpdated()
	{
		for (VideoCastConsumerImpl consumer : consumersCopy())
		{
			consumer.onRemoteMediaPlayerStatusUpdated();
		}
	}

	/**
	 * Sets up the cast button item of the menu: it shows only while a receiver can be reached.
	 */
	public MenuItem addMediaRouterButton(Menu menu, int menuItemId)
	{
		// Unlike the library, which gives the item a media route provider that shows it while a
		// receiver can be found, this stub shows it only while connect() is in effect.
		MenuItem item = menu.findItem(menuItemId);
		if (item != null)
		{
			item.setVisible(connected);
		}
		return item;
	}

	/**
	 * Readies the manager at app start; with no earlier session to pick up, there is nothing to do.
	 */
	public void prepare()
	{
	}

	/**
	 * A screen went to the background; there is no receiver discovery to stop.
	 */
	public void onPause()
	{
	}

	/**
	 * A screen came to the foreground; there is no receiver discovery to start.
	 */
	public void onResume()
	{
	}

	/**
	 * The receiver's media channel; never null. Without a receiver it supports no command.
	 */
	public RemoteMediaPlayer getRemoteMediaPlayer()
	{
		return new RemoteMediaPlayer(new MediaStatus(connected ? RECEIVER_COMMANDS : 0));
	}

	/**
	 * Loads media on the receiver at a position, playing or paused. Throws the no-connection
	 * exception when no receiver is connected.
	 */
	public void loadMedia(com.google.android.gms.cast.MediaInfo media, long[] activeTracks, boolean autoplay, int startPosition, JSONObject customData) throws com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException
	{
		if (!connected)
		{
			throw new com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException();
		}

		remoteMedia = media;
		position = startPosition;
		// Duration stays 0 after every load here, while the library reports the stream duration
		// the receiver sends.
		duration = 0;
		playerState = autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
		idleReason = 0;
		// The status changes at once here, while the library waits for the receiver's reply.
		notifyStatusUpdated();
	}

	/**
	 * Reports a failed action to the consumers.
	 */
	public void onFailed(int resourceId, int statusCode)
	{
		for (VideoCastConsumerImpl consumer : consumersCopy())
		{
			consumer.onFailed(resourceId, statusCode);
		}
	}

	/**
	 * True while media is loaded on the receiver.
	 */
	public boolean isRemoteMediaLoaded()
	{
		return connected && remoteMedia != null;
	}

	/**
	 * True while the loaded media is paused.
	 */
	public boolean isRemoteMediaPaused()
	{
		return isRemoteMediaLoaded() && playerState == MediaStatus.PLAYER_STATE_PAUSED;
	}

	/**
	 * True while the loaded media is playing.
	 */
	public boolean isRemoteMediaPlaying()
	{
		return isRemoteMediaLoaded() && playerState == MediaStatus.PLAYER_STATE_PLAYING;
	}

	/**
	 * Plays the loaded media.
	 */
	public void play()
	{
		// Without loaded media this does nothing, while the library throws when no receiver is
		// connected.
		if (isRemoteMediaLoaded() && playerState != MediaStatus.PLAYER_STATE_PLAYING)
		{
			playerState = MediaStatus.PLAYER_STATE_PLAYING;
			idleReason = 0;
			notifyStatusUpdated();
		}
	}

	/**
	 * Pauses the loaded media when it plays, and plays it otherwise.
	 */
	public void togglePlayback()
	{
		if (isRemoteMediaLoaded())
		{
			playerState = playerState == MediaStatus.PLAYER_STATE_PLAYING ? MediaStatus.PLAYER_STATE_PAUSED : MediaStatus.PLAYER_STATE_PLAYING;
			idleReason = 0;
			notifyStatusUpdated();
		}
	}

	/**
	 * Seeks the loaded media to the position in milliseconds.
	 */
	public void seek(int positionMillis)
	{
		if (isRemoteMediaLoaded())
		{
			position = positionMillis;
			notifyStatusUpdated();
		}
	}

	/**
	 * The media loaded on the receiver, or null when none is.
	 */
	public com.google.android.gms.cast.MediaInfo getRemoteMediaInformation()
	{
		return isRemoteMediaLoaded() ? remoteMedia : null;
	}

	/**
	 * The connected receiver's name; empty without one.
	 */
	public String getDeviceName()
	{
		return deviceName;
	}

	/**
	 * The loaded media's duration in milliseconds; 0 when unknown.
	 */
	public long getMediaDuration()
	{
		return isRemoteMediaLoaded() ? duration : 0;
	}

	/**
	 * The loaded media's position in milliseconds.
	 */
	public long getCurrentMediaPosition()
	{
		return isRemoteMediaLoaded() ? position : 0;
	}

	/**
	 * The receiver's player state (MediaStatus.PLAYER_STATE_*).
	 */
	public int getPlaybackStatus()
	{
		return isRemoteMediaLoaded() ? playerState : MediaStatus.PLAYER_STATE_IDLE;
	}

	/**
	 * Why the receiver's player is idle (MediaStatus.IDLE_REASON_*; 0 for none).
	 */
	public int getIdleReason()
	{
		return isRemoteMediaLoaded() ? idleReason : 0;
	}

	/**
	 * True while a receiver is connected.
	 */
	public boolean isConnected()
	{
		return connected;
	}

	/**
	 * True while a session with a receiver runs.
	 */
	public boolean g()
	{
		return connected;
	}

	/**
	 * Volume keys change the receiver's volume by volumeIncrement while one is connected, and are
	 * then consumed (true); other keys and keys without a receiver are left to the caller.
	 */
	public boolean handleVolumeKeyEvent(KeyEvent event, double volumeIncrement)
	{
		int keyCode = event.getKeyCode();
		if (connected && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN))
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				double change = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? volumeIncrement : -volumeIncrement;
				volume = Math.max(0.0, Math.min(1.0, volume + change));
			}
			return true;
		}
		return false;
	}

	/**
	 * The same as handleVolumeKeyEvent.
	 */
	public boolean onDispatchVolumeKeyEvent(KeyEvent event, double volumeIncrement)
	{
		return handleVolumeKeyEvent(event, volumeIncrement);
	}
}
