/*
 * Player lifecycle states, including seeking and playback-location changes.
 */
package com.lanmetra.util;

public enum PlayerState {
	End,
	Error,
	Idle,
	Initialized,
	Paused,
	PlaybackCompleted,
	PlaybackLocationChanged,
	Prepared,
	Preparing,
	Started,
	Stopped,
	Seeking
}
