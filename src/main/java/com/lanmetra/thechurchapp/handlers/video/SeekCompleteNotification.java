/*
 * Tells each listener a seek finished; the player sends it last in onSeekComplete, after any
 * restored state has been announced.
 */
package com.lanmetra.thechurchapp.handlers.video;

class SeekCompleteNotification extends VideoPlayer.ListenerNotification
{
	final VideoPlayer player;
	final VideoPlayer outer;
	
	SeekCompleteNotification(VideoPlayer outer, VideoPlayer player)
	{
		outer.super();
		this.outer = outer;
		this.player = player;
	}
	
	@Override
	public void notifyListener(VideoPlayer.VideoPlayerListener listener)
	{
		listener.onSeekComplete(this.player);
	}
}
