/*
 * Reports progress to listeners, reading the player's last position and duration at delivery time,
 * after notifyPosition has refreshed both.
 */
package com.lanmetra.thechurchapp.handlers.video;

class PositionNotification extends VideoPlayer.ListenerNotification
{
	final VideoPlayer player;
		
	PositionNotification(VideoPlayer player)
	{
		player.super();
		this.player = player;
	}
	
	@Override
	public void notifyListener(VideoPlayer.VideoPlayerListener listener)
	{
		listener.onProgressChanged(player.getLastPosition(), player.getDuration());
	}
}
