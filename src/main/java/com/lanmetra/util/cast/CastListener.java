package com.lanmetra.util.cast;

/**
 * Receives the cast events that CastCallback passes on.
 */
public interface CastListener
{
	/**
	 * Asked before the error dialog for a failed cast command; false keeps the error silent.
	 */
	boolean onCastErrorWillShowDialog();

	/**
	 * True when a cast session connects or recovers, false when it ends, is suspended or fails.
	 */
	void onCastEnabled(boolean enabled);

	/**
	 * Called when the cast error dialog's retry is picked.
	 */
	void onCastErrorRetryClicked();

	/**
	 * Called when the cast error dialog's cancel is picked.
	 */
	void onCastErrorCancelClicked();

	/**
	 * The remote player's state (1 idle, 2 playing, 3 paused, 4 buffering), and whether it differs
	 * from the last state reported.
	 */
	void onCastPlaybackStateUpdated(int state, boolean changed);
}
