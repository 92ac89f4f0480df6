// Stand-in for Play services' cast MediaStatus: the player state and idle reason codes, and which
// media commands the receiver supports.
package com.google.android.gms.cast;

public class MediaStatus
{
	public static final int PLAYER_STATE_IDLE = 1;
	public static final int PLAYER_STATE_PLAYING = 2;
	public static final int PLAYER_STATE_PAUSED = 3;
	public static final int IDLE_REASON_FINISHED = 1;

	private final long supportedCommands;

	public MediaStatus(long supportedCommands)
	{
		this.supportedCommands = supportedCommands;
	}

	/**
	 * True when the receiver supports every command bit given.
	 */
	public boolean isMediaCommandSupported(long command)
	{
		return (supportedCommands & command) == command;
	}
}
