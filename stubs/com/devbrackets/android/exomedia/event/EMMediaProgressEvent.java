// Stand-in for ExoMedia's progress event EMMediaProgressEvent: what the audio player's progress
// poller reports; the app reads the buffer percent.
package com.devbrackets.android.exomedia.event;

public class EMMediaProgressEvent
{
	private final int bufferPercent;

	public EMMediaProgressEvent(int bufferPercent)
	{
		this.bufferPercent = bufferPercent;
	}

	/**
	 * How much of the media is buffered, 0 to 100.
	 */
	public int getBufferPercent()
	{
		return bufferPercent;
	}
}
