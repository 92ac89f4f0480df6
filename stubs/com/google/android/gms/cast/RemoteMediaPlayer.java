// Stand-in for Play services' cast remote media player: the media channel to a receiver, here
// only the status it reports (no receiver exists; the cast manager stand-in makes it).
package com.google.android.gms.cast;

public class RemoteMediaPlayer
{
	private final MediaStatus status;

	public RemoteMediaPlayer(MediaStatus status)
	{
		this.status = status;
	}

	/**
	 * The receiver's media status.
	 */
	public MediaStatus getMediaStatus()
	{
		return status;
	}
}
