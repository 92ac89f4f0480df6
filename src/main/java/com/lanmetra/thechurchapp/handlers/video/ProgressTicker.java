/*
 * Polls playback once a second while the player is Started: each tick refreshes position for
 * listeners and, for local playback, records the play position once AudioPlayer.ANALYTICS_INTERVAL
 * has passed. It reposts itself on the player's handler only while Started, so leaving that state
 * stops it.
 */
package com.lanmetra.thechurchapp.handlers.video;

import com.lanmetra.thechurchapp.handlers.audio.AudioPlayer;
import com.lanmetra.util.PlaybackTarget;
import com.lanmetra.util.PlayerState;

class ProgressTicker implements Runnable
{
	final VideoPlayer outer;
	final VideoPlayer player;
	
	ProgressTicker(VideoPlayer outer, VideoPlayer player)
	{
		this.outer = outer;
		this.player = player;
	}
	
	/**
	 * Used for actually ticking the progress
	 */
	@Override
	public void run()
	{
		if (this.player.playerState == PlayerState.Started)
		{
			if (this.outer.getMediaUri() != null && this.player.isPlaying())
			{
				this.player.notifyPosition();

				// track every five minutes
				if (this.player.playerType == PlaybackTarget.Local && (System.currentTimeMillis() > this.player.lastTrackTime + AudioPlayer.ANALYTICS_INTERVAL))
				{
					this.player.trackPosition();
				}
			}

			this.player.handler.postDelayed(this, 1000);
		}
	}
}
