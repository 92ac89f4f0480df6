// Stand-in for ExoMedia's progress callback EMProgressCallback: called by the audio player's
// progress poller.
package com.devbrackets.android.exomedia.listener;

import com.devbrackets.android.exomedia.event.EMMediaProgressEvent;

public interface EMProgressCallback
{
	/**
	 * A progress report; the return value is not used.
	 */
	boolean onProgressUpdated(EMMediaProgressEvent progress);
}
