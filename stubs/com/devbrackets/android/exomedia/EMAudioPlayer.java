// Stand-in for ExoMedia's audio player EMAudioPlayer: hands everything on to
// android.media.MediaPlayer, which does the work, and adds the progress poller that reports to an
// EMProgressCallback on the main thread at a set interval while the player plays.
// a(EMProgressCallback) and e(int) keep their obfuscated names (their real names are not certain).
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.devbrackets.android.exomedia.event.EMMediaProgressEvent;
import com.devbrackets.android.exomedia.listener.EMProgressCallback;

import java.io.IOException;

public class EMAudioPlayer
{
	private final MediaPlayer mediaPlayer = new MediaPlayer();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private EMProgressCallback progressCallback = null;
	private int pollDelayMillis = 1000;
	private boolean polling = false;
	private int bufferPercent = 0;

	private final Runnable poller = new Runnable()
	{
		@Override
		public void run()
		{
			if (polling)
			{
				if (progressCallback != null)
				{
					progressCallback.onProgressUpdated(new EMMediaProgressEvent(bufferPercent));
				}
				if (polling)
				{
					handler.postDelayed(this, pollDelayMillis);
				}
			}
		}
	};

	public EMAudioPlayer(Context context)
	{
		mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
		{
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent)
			{
				bufferPercent = percent;
			}
		});
	}

	private void startPolling()
	{
		if (!polling)
		{
			polling = true;
			handler.postDelayed(poller, pollDelayMillis);
		}
	}

	private void stopPolling()
	{
		polling = false;
		handler.removeCallbacks(poller);
	}

	public void setOnErrorListener(final MediaPlayer.OnErrorListener listener)
	{
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				stopPolling();
				return listener.onError(mp, what, extra);
			}
		});
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener)
	{
		mediaPlayer.setOnPreparedListener(listener);
	}

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener)
	{
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				stopPolling();
				listener.onCompletion(mp);
			}
		});
	}

	/**
	 * Sets the audio stream type (AudioManager.STREAM_*).
	 */
	public void setAudioStreamType(int streamType)
	{
		mediaPlayer.setAudioStreamType(streamType);
	}

	/**
	 * Sets the callback of the progress poller.
	 */
	public void a(EMProgressCallback callback)
	{
		progressCallback = callback;
	}

	/**
	 * Sets the progress poller's interval in milliseconds.
	 */
	public void setProgressPollDelay(int pollDelayMillis)
	{
		this.pollDelayMillis = pollDelayMillis;
	}

	/**
	 * Sets the data source.
	 */
	public void setDataSource(Context context, Uri uri) throws IOException
	{
		bufferPercent = 0;
		mediaPlayer.setDataSource(context, uri);
	}

	/**
	 * Takes the start offset of the data within an asset file. MediaPlayer reads the source that
	 * was set by its Uri, which has no byte offset to apply, so the value is not used.
	 */
	public void e(int offset)
	{
	}

	/**
	 * Prepares the source in the background; the prepared listener hears when it is ready.
	 */
	public void prepareAsync()
	{
		mediaPlayer.prepareAsync();
	}

	public void reset()
	{
		stopPolling();
		bufferPercent = 0;
		mediaPlayer.reset();
	}

	public boolean isPlaying()
	{
		return mediaPlayer.isPlaying();
	}

	public void start()
	{
		mediaPlayer.start();
		startPolling();
	}

	public void pause()
	{
		stopPolling();
		mediaPlayer.pause();
	}

	public void stopPlayback()
	{
		stopPolling();
		mediaPlayer.stop();
	}

	public void release()
	{
		stopPolling();
		mediaPlayer.release();
	}

	/**
	 * The duration in milliseconds.
	 */
	public long getDuration()
	{
		return mediaPlayer.getDuration();
	}

	/**
	 * The position in milliseconds.
	 */
	public long getCurrentPosition()
	{
		return mediaPlayer.getCurrentPosition();
	}

	/**
	 * Seeks to the position in milliseconds.
	 */
	public void seekTo(int positionMillis)
	{
		mediaPlayer.seekTo(positionMillis);
	}

	public void setVolume(float leftVolume, float rightVolume)
	{
		mediaPlayer.setVolume(leftVolume, rightVolume);
	}
}
