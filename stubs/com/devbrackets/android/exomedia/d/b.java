// Stand-in for ExoMedia's progress callback (obfuscated name d.b): called by the audio player's
// progress poller.
package com.devbrackets.android.exomedia.d;

import com.devbrackets.android.exomedia.b.g;

public interface b
{
	/**
	 * A progress report; the return value is not used.
	 */
	boolean onProgressUpdated(g progress);
}
