// Stand-in for ExoMedia's audio player (obfuscated name a_2): hands everything on to
// android.media.MediaPlayer, which does the work, and adds the progress poller that reports to a
// d.b callback on the main thread at a set interval while the player plays.
package com.devbrackets.android.exomedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.devbrackets.android.exomedia.b.g;
import com.devbrackets.android.exomedia.d.b;

import java.io.IOException;

public class a_2
{
	private final MediaPlayer mediaPlayer = new MediaPlayer();
	private final Handler handler = new Handler(Looper.getMainLooper());

	private b progressCallback = null;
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
					progressCallback.onProgressUpdated(new g(bufferPercent));
				}
				if (polling)
				{
					handler.postDelayed(this, pollDelayMillis);
				}
			}
		}
	};

	public a_2(Context context)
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

	public void a(final MediaPlayer.OnErrorListener listener)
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

	public void a(MediaPlayer.OnPreparedListener listener)
	{
		mediaPlayer.setOnPreparedListener(listener);
	}

	public void a(final MediaPlayer.OnCompletionListener listener)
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
	public void b(int streamType)
	{
		mediaPlayer.setAudioStreamType(streamType);
	}

	/**
	 * Sets the callback of the progress poller.
	 */
	public void a(b callback)
	{
		progressCallback = callback;
	}

	/**
	 * Sets the progress poller's interval in milliseconds.
	 */
	public void a(int pollDelayMillis)
	{
		this.pollDelayMillis = pollDelayMillis;
	}

	/**
	 * Sets the data source.
	 */
	public void a(Context context, Uri uri) throws IOException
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
	public void c()
	{
		mediaPlayer.prepareAsync();
	}

	public void d()
	{
		stopPolling();
		bufferPercent = 0;
		mediaPlayer.reset();
	}

	public boolean e()
	{
		return mediaPlayer.isPlaying();
	}

	public void f()
	{
		mediaPlayer.start();
		startPolling();
	}

	public void g()
	{
		stopPolling();
		mediaPlayer.pause();
	}

	public void h()
	{
		stopPolling();
		mediaPlayer.stop();
	}

	public void i()
	{
		stopPolling();
		mediaPlayer.release();
	}

	/**
	 * The duration in milliseconds.
	 */
	public long j()
	{
		return mediaPlayer.getDuration();
	}

	/**
	 * The position in milliseconds.
	 */
	public long k()
	{
		return mediaPlayer.getCurrentPosition();
	}

	/**
	 * Seeks to the position in milliseconds.
	 */
	public void c(int positionMillis)
	{
		mediaPlayer.seekTo(positionMillis);
	}

	public void a(float leftVolume, float rightVolume)
	{
		mediaPlayer.setVolume(leftVolume, rightVolume);
	}
}
