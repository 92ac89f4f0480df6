/*
 * Turns "audio becoming noisy" broadcasts and media-button key presses into play, pause, stop,
 * next and previous calls on the shared AudioPlayer. playPause records an analytics event before
 * it acts. Only key-down events are handled, so one button press does not act twice.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.lanmetra.thechurchapp.api.PlayTrackingData;

public class AudioIntentReceiver extends BroadcastReceiver {
	/**
	 * Only the pause and play key codes do anything; any other code is ignored.
	 */
	private void playPause(int newKeyCode) {

		AudioPlayer player = AudioPlayer.getInstance();
		if (newKeyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
			player.trackAnalyticsEvent(PlayTrackingData.EVENT_PAUSE);
			AudioPlayer.pause();
		} else if(newKeyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
			player.trackAnalyticsEvent(PlayTrackingData.EVENT_PLAY);
			player.resumeCurrentTrack();
		}
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		String intentAction = intent.getAction();
		// Sent when audio output is about to switch to the speaker, such as on unplugging
		// headphones; playback is paused only if it is running.
		if (intentAction.equals(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
			AudioPlayer player = AudioPlayer.getInstance();
	        if (player.isPlaying()) {
				this.playPause(KeyEvent.KEYCODE_MEDIA_PAUSE);
	        } 
	        return;
		} else if (!intentAction.equals(Intent.ACTION_MEDIA_BUTTON)) {
			return;
		} else {
			KeyEvent event = (KeyEvent)intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			// Key-up events are ignored so a single press is acted on once.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				AudioPlayer player = AudioPlayer.getInstance();
	
				int keycode = event.getKeyCode();
				switch(keycode) {
				case KeyEvent.KEYCODE_HEADSETHOOK:
				// The headset hook and the play/pause key both toggle, based on whether the player
				// is currently playing.
				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					if (player.isPlaying()) {
						this.playPause(KeyEvent.KEYCODE_MEDIA_PAUSE);
					} else {
						this.playPause(KeyEvent.KEYCODE_MEDIA_PLAY);
					}
					break;
					
				case KeyEvent.KEYCODE_MEDIA_STOP:
					// The notification is dismissed even when nothing is playing.
					player.dismissNotification();
					if (player.isPlaying()) {
						this.playPause(KeyEvent.KEYCODE_MEDIA_PAUSE);
					}
					break;

				case KeyEvent.KEYCODE_MEDIA_PAUSE:
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					this.playPause(keycode);
					break;
					
				case KeyEvent.KEYCODE_MEDIA_NEXT:
					player.playNextAudioTrack();
					break;

				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
					player.playPreviousAudioTrack();
					break;
				}
			}
		}
	}
}
