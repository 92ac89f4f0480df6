/*
 * Passes a new video size from the media player to listeners; VideoPlayerView uses it to size and
 * fit its surface.
 */
package com.lanmetra.thechurchapp.handlers.video;

class VideoSizeNotification extends VideoPlayer.ListenerNotification
{
	final VideoPlayer player;
	final int width;
	final int height;
	
	VideoSizeNotification(VideoPlayer player, int width, int height)
	{
		player.super();
		this.player = player;
		this.width = width;
		this.height = height;
	}
	
	@Override
	public void notifyListener(VideoPlayer.VideoPlayerListener listener)
	{
		listener.onVideoSizeChanged(this.width, this.height);
	}
}
