/*
 * Carries a buffering percentage from the player to each listener's onBufferUpdate; offline files
 * report 100 before their data source is even set.
 */
package com.lanmetra.thechurchapp.handlers.video;

class BufferUpdateNotification extends VideoPlayer.ListenerNotification
{
	final VideoPlayer player;
	final int bufferPercent;

	BufferUpdateNotification(VideoPlayer player, int bufferPercent)
	{
		player.super();
		this.player = player;
		this.bufferPercent = bufferPercent;
	}
	
	@Override
	public void notifyListener(VideoPlayer.VideoPlayerListener listener)
	{
		listener.onBufferUpdate(this.bufferPercent);
	}
}
