package com.lanmetra.util;

import android.util.Log;

/**
 * Watchdog posted by LocationUtil; when it fires, the location request is given up after 30
 * seconds.
 */
class LocationTimeoutTask implements Runnable {

	final LocationUtil owner;
	final LocationUtil locationUtil;

	LocationTimeoutTask(LocationUtil location, LocationUtil outer) {
		owner = location;
		locationUtil = outer;
	}

	@Override
	public void run() {
		Log.d("LocationUtil", "Attempting to get the current location took too long");

		// prevent this task from being called again until someone asks for the location again
		locationUtil.stopLocationUpdates();
	}
}
