package com.lanmetra.util;

/**
 * Where audio is currently playing.
 */
public enum PlaybackTarget {

	None,   // we are not playing audio
	Cast,   // we are playing audio on a remote device
	Local,   // we are playing audio on this device
}
