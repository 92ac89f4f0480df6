package com.lanmetra.util.cast;

import com.lanmetra.thechurchapp.api.PlayTrackingData;

import java.util.TimerTask;

/**
 * Run by PlaybackTracker's timer while remote playback that this device started is playing:
 * reports the current play position.
 */
class PlaybackRefreshTask extends TimerTask
{
	final PlaybackTracker tracker;

	PlaybackRefreshTask(PlaybackTracker tracker)
	{
		this.tracker = tracker;
	}

	@Override
	public void run()
	{
		// Read once: the tracker may drop its data on the main thread while this runs on the timer's.
		PlayTrackingData trackingData = tracker.trackingData;
		// Does nothing when another device started the playback or the tracking data has been
		// dropped.
		if (tracker.senderIsThisDevice && trackingData != null)
		{
			// The position is read fresh on each timer run.
			trackingData.trackPlayPosition(CastUtil.getPlaybackPosition());
		}
	}
}
