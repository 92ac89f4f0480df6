/*
 * Delivers a new state to listeners; setState builds one only when the state actually differs, so
 * repeated states are never announced.
 */
package com.lanmetra.thechurchapp.handlers.video;

import com.lanmetra.util.PlayerState;

class StateChangedNotification extends VideoPlayer.ListenerNotification
{
	final VideoPlayer player;
	final PlayerState state;

	StateChangedNotification(VideoPlayer player, PlayerState state)
	{
		player.super();
		this.player = player;
		this.state = state;
	}
	
	@Override
	public void notifyListener(VideoPlayer.VideoPlayerListener listener)
	{
		listener.onPlayerStateChanged(player, state);
	}
}
