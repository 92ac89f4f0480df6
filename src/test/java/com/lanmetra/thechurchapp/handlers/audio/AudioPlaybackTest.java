/*
 * Tests playback driven from outside the Now Playing screen. Each test takes an app from the
 * AudioSite rule, whose sources take PREPARE_MILLIS to prepare, and starts the feed with
 * AudioSite.play or a deep link. It then acts through media-button and noisy-output broadcasts,
 * the shadow AudioManager's focus listener, the shadow TelephonyManager's call state, the callback
 * server's posts or the cast manager, and reads AudioPlayer's state, playlist position, position
 * or volume. The rule resets the static player after each test.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import com.devbrackets.android.exomedia.EMAudioPlayer;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.util.PlayerState;
import com.lanmetra.util.cast.CastUtil;

/** Playback away from the screen: the service and its notification, media buttons, audio focus, calls, tracking, cast. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlaybackTest
{
	@Rule
	public AudioSite site = new AudioSite();

	@Test
	public void mediaButtonsAndNoisyOutputControlThePlayerBehindItsNotification() throws Exception
	{
		AppDriver app = site.app();
		AudioPlayer player = AudioSite.play(app, "audio");
		// AudioSite.play has already run through preparing, so the track is playing.
		assertEquals(PlayerState.Started, player.getState());

		// PLAY_PAUSE toggles, here from Started to Paused.
		AudioSite.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertEquals(PlayerState.Paused, player.getState());
		// Settling lets the service update its notification, which stays ongoing while playback is
		// only paused.
		app.settle();
		Notification notification = AudioSite.notification();
		assertNotNull(notification);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		AudioSite.press(KeyEvent.KEYCODE_HEADSETHOOK);
		assertEquals(PlayerState.Started, player.getState());
		// The noisy-output broadcast pauses playback, and MEDIA_PLAY starts it again.
		AudioSite.broadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		assertEquals(PlayerState.Paused, player.getState());
		AudioSite.press(KeyEvent.KEYCODE_MEDIA_PLAY);
		assertEquals(PlayerState.Started, player.getState());

		AudioSite.press(KeyEvent.KEYCODE_MEDIA_NEXT);
		// NEXT moves from index 0 to 1; the new track must finish preparing before PREVIOUS is
		// pressed.
		assertEquals(1, player.getPlaylistPosition());
		AudioSite.prepare();
		AudioSite.press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertEquals(0, player.getPlaylistPosition());
		AudioSite.prepare();
		// STOP leaves the player Paused and removes the notification.
		AudioSite.press(KeyEvent.KEYCODE_MEDIA_STOP);
		assertEquals(PlayerState.Paused, player.getState());
		assertNull(AudioSite.notification());
	}

	@Test
	public void audioFocusAndPhoneCallsPauseDuckAndResume() throws Exception
	{
		AppDriver app = site.app();
		AudioPlayer player = AudioSite.play(app, "audio");
		AudioManager audioManager = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// The listener from the last focus request, which is the one the player made when it
		// started.
		AudioManager.OnAudioFocusChangeListener focus = shadowOf(audioManager).getLastAudioFocusRequest().listener;

		// A duckable loss lowers the local volume to 0.1 and keeps playing; a gain sets it back to
		// 1.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertEquals(0.1f, volume(player), 0f);
		assertEquals(PlayerState.Started, player.getState());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals(1f, volume(player), 0f);

		// A transient loss pauses, and a gain resumes.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertEquals(PlayerState.Paused, player.getState());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals(PlayerState.Started, player.getState());

		// A permanent loss stops the player, so after a gain the track has to prepare again before
		// it is Started.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertEquals(PlayerState.Stopped, player.getState());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		AudioSite.prepare();
		assertEquals(PlayerState.Started, player.getState());

		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// An off-hook call pauses playback and an idle call state resumes it.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertEquals(PlayerState.Paused, player.getState());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(PlayerState.Started, player.getState());
	}

	@Test
	public void playTrackingPostsThePlayItsEventsAndItsSegments() throws Exception
	{
		AppDriver app = site.app();
		// Overrides AudioSite's 60 s sources with a 360000 ms (six-minute) one, long enough to
		// reach the second five-minute segment.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(360000, AudioSite.PREPARE_MILLIS));
		app.launch(AudioSite.link("audio"));
		AudioSite.prepare();
		// The tap pauses and the click plays again, which produces the pause and play events
		// asserted below.
		app.tap("nowplaying_play");
		app.find("nowplaying_play").performClick();
		// A play reports its segment every five minutes of the wall clock (which the looper's clock
		// does not move) and when it completes: a seek into the second segment shows it then.
		AudioPlayer.getInstance().seekToPosition(330000);
		AudioSite.run(60000);
		app.settle();

		List<String> plays = app.server.posted("/callback/play/track");
		assertEquals(1, plays.size());
		assertTrue(plays.get(0), plays.get(0).contains("\"url\":\"" + AudioSite.BASE + "audio/week1.mp3\",\"format\":\"audio\""));
		// Pulls the playId out of the track post's body, so the event and position posts can be
		// matched to it.
		String playId = plays.get(0).replaceAll(".*\"playId\":\"([^\"]+)\".*", "$1");
		List<String> events = app.server.posted("/callback/play/event");
		assertEquals(2, events.size());
		assertTrue(events.get(0), events.get(0).contains("\"playId\":\"" + playId + "\",\"event\":\"pause\""));
		assertTrue(events.get(1), events.get(1).contains("\"event\":\"play\""));
		List<String> segments = new ArrayList<String>();
		for (String body : app.server.posted("/callback/play/position"))
		{
			assertTrue(body, body.contains("\"playId\":\"" + playId + "\""));
			segments.add(body.replaceAll(".*\"segmentLog\":(\\[[^\\]]*\\]).*", "$1"));
		}
		// The segment log grows one segment per report: [0] first, then [0,1] on completion.
		assertEquals(Arrays.asList("[0]", "[0,1]"), segments);
	}

	@Test
	public void castReceiverPlaysTheTrackAndReportsItsState() throws Exception
	{
		// Taken before the try block so that the finally block can disconnect it whatever the test
		// does.
		VideoCastManager receiver = CastUtil.getCastManager();
		try
		{
			AppDriver app = site.app();
			AudioPlayer player = AudioSite.play(app, "audio");

			receiver.connect("Living Room");
			// Connecting hands the playing track to the receiver; the loop waits for the remote
			// side to report it playing.
			await(() -> receiver.isRemoteMediaPlaying());
			assertEquals(AudioSite.BASE + "audio/week1.mp3", CastUtil.getRemoteMediaInfo().getContentId());
			assertEquals(PlayerState.Started, player.getState());
			assertTrue(player.isPlaying());
			// While casting, the player counts as playing although its local EMAudioPlayer is not
			// playing.
			assertFalse(player.emAudioPlayer.isPlaying());
			player.seekToPosition(30000);
			assertEquals(30000, player.getCurrentPosition());
			// The play button pauses the remote media and puts the player in Paused.
			app.find("nowplaying_play").performClick();
			assertTrue(receiver.isRemoteMediaPaused());
			assertEquals(PlayerState.Paused, player.getState());

			// After disconnecting, local playback does not resume, and the position stays at the
			// 30000 ms set by the seek.
			receiver.disconnect();
			AudioSite.prepare();
			assertFalse(player.emAudioPlayer.isPlaying());
			assertEquals(30000, player.getCurrentPosition());
		}
		finally
		{
			if (receiver.isConnected())
			{
				receiver.disconnect();
			}
		}
	}

	/** The local media player's volume. */
	private static float volume(AudioPlayer player) throws Exception
	{
		// Reads EMAudioPlayer's private mediaPlayer field, so the shadow's left volume can be
		// checked.
		Field field = EMAudioPlayer.class.getDeclaredField("mediaPlayer");
		field.setAccessible(true);
		return shadowOf((MediaPlayer) field.get(player.emAudioPlayer)).getLeftVolume();
	}

	/** Runs the main looper until the condition holds, letting background work finish (bounded). */
	private static void await(BooleanSupplier condition) throws Exception
	{
		// At most 200 rounds: each runs 50 ms of looper time and sleeps 20 ms of real time for
		// background threads, so about 10 s of looper time and 4 s of wall time in all.
		for (int n = 0; n < 200 && !condition.getAsBoolean(); n++)
		{
			AudioSite.run(50);
			Thread.sleep(20);
		}
		// Fails the test if the condition never held within those rounds.
		assertTrue(condition.getAsBoolean());
	}
}
