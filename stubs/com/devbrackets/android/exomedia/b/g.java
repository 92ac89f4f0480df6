// Stand-in for ExoMedia's progress event (obfuscated name b.g): what the audio player's progress
// poller reports; the app reads the buffer percent.
package com.devbrackets.android.exomedia.b;

public class g
{
	private final int bufferPercent;

	public g(int bufferPercent)
	{
		this.bufferPercent = bufferPercent;
	}

	/**
	 * How much of the media is buffered, 0 to 100.
	 */
	public int b()
	{
		return bufferPercent;
	}
}
