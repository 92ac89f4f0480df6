/*
 * Tests the playlist rules of AudioPlayer, and how its playlist and position are restored. Each
 * test takes an app from the AudioSite rule, starts one of its three 60 s tracks through a deep
 * link, and steps the main looper's clock with prepare and run. The next, previous, repeat and
 * shuffle calls go straight to the player, while the restore and JSON playlist tests go through
 * the Now Playing views.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import static com.lanmetra.thechurchapp.handlers.audio.AudioSite.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.util.PlayerState;
import com.lanmetra.util.TextFormatUtil;

/** The playlist's rules (ends, repeat, shuffle, completion), its saved state, and a JSON playlist. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlaylistTest
{
	@Rule
	public AudioSite site = new AudioSite();

	@Test
	public void nextAndPreviousStopAtTheEndsUnlessRepeatingAndShuffleVisitsEachTrackOnce() throws Exception
	{
		AppDriver app = site.app();
		AudioPlayer player = AudioSite.play(app, "audio");

		// Previous on the first track stays at index 0.
		player.playPreviousAudioTrack();
		assertEquals(0, player.getPlaylistPosition());
		player.playNextAudioTrack();
		AudioSite.prepare();
		// Two nexts reach the last track, index 2; a third next at the end keeps index 2 and keeps
		// playing.
		player.playNextAudioTrack();
		AudioSite.prepare();
		player.playNextAudioTrack();
		assertEquals(2, player.getPlaylistPosition());
		assertEquals(PlayerState.Started, player.getState());

		// One toggle gives REPEAT_ALL, so next on the last track wraps from 2 to 0.
		player.toggleRepeatState();
		assertEquals(AudioPlayer.RepeatState.REPEAT_ALL, player.getRepeatState());
		player.playNextAudioTrack();
		assertEquals(0, player.getPlaylistPosition());
		AudioSite.prepare();
		// A second toggle gives REPEAT_ONE, where next stays on the current track, 0.
		player.toggleRepeatState();
		assertEquals(AudioPlayer.RepeatState.REPEAT_ONE, player.getRepeatState());
		player.playNextAudioTrack();
		assertEquals(0, player.getPlaylistPosition());
		AudioSite.prepare();
		// One more toggle moves off REPEAT_ONE before shuffle is tested.
		player.toggleRepeatState();

		player.setShuffle(true);
		// With shuffle on, previous on index 0 still stays at 0.
		player.playPreviousAudioTrack();
		assertEquals(0, player.getPlaylistPosition());
		Set<Integer> visited = new HashSet<Integer>();
		// The two nexts must visit 1 and 2, each once, before the shuffled order runs out.
		for (int n = 0; n < 2; n++)
		{
			player.playNextAudioTrack();
			visited.add(player.getPlaylistPosition());
			AudioSite.prepare();
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 2)), visited);
		int last = player.getPlaylistPosition();
		// Next once every track has been visited stays put and keeps playing.
		player.playNextAudioTrack();
		assertEquals(last, player.getPlaylistPosition());
		assertEquals(PlayerState.Started, player.getState());
	}

	@Test
	public void lastTrackCompletionEndsTheServiceUnlessRepeatingAll() throws Exception
	{
		AppDriver app = site.app();
		// The handler name "audio 2" starts the feed at index 2; one toggle sets REPEAT_ALL, so 60
		// s of play completes that track and wraps to 0.
		AudioPlayer player = AudioSite.play(app, "audio 2");
		player.toggleRepeatState();
		AudioSite.run(60000);
		assertEquals(0, player.getPlaylistPosition());
		// Two more toggles step on from REPEAT_ALL through REPEAT_ONE, so completion of the last
		// track below does not wrap.
		player.toggleRepeatState();
		player.toggleRepeatState();

		player.startPlaylistAtPosition(2, null);
		AudioSite.prepare();
		// Paused, the service still shows its notification.
		AudioSite.press(KeyEvent.KEYCODE_MEDIA_PAUSE);
		app.settle();
		assertNotNull(AudioSite.notification());
		AudioSite.press(KeyEvent.KEYCODE_MEDIA_PLAY);
		// The 60 s run completes index 2: the player stays there, stops playing, drops the
		// notification and resets the elapsed time to 0:00.
		AudioSite.run(60000);
		assertEquals(2, player.getPlaylistPosition());
		assertFalse(player.isPlaying());
		assertNull(AudioSite.notification());
		assertEquals("0:00", text(app, "nowplaying_elapsed"));
	}

	@Test
	public void playlistAndPositionAreKeptWhenThePlayerIsReleasedAndPlaybackResumesThere() throws Exception
	{
		AppDriver app = site.app();
		// "audio 1" starts at index 1, Week 2; the position is taken after 10 s of play and a
		// pause.
		AudioSite.play(app, "audio 1");
		AudioSite.run(10000);
		app.tap("nowplaying_play");
		int position = AudioPlayer.getInstance().getCurrentPosition();
		// Leaving the screen releases the player; the relaunch below must find the saved playlist
		// and position.
		app.back();

		app.launch(null);
		app.tap("nowPlayingButton");
		assertEquals("Week 2", text(app, "nowplaying_title"));
		AudioPlayer player = AudioPlayer.getInstance();
		assertEquals(1, player.getPlaylistPosition());
		assertEquals(3, player.getPlaylist().size());
		// Before it plays again, the restored screen shows the saved position.
		assertEquals(TextFormatUtil.formatTime(position, true), text(app, "nowplaying_elapsed"));
		app.tap("nowplaying_play");
		AudioSite.prepare();
		assertEquals(PlayerState.Started, player.getState());
		// AudioSite.prepare runs 2000 ms past preparing, so the resumed position lies just past
		// the saved one and below saved + 3000.
		assertTrue(player.getCurrentPosition() > position);
		assertTrue(player.getCurrentPosition() < position + 3000);
	}

	@Test
	public void jsonPlaylistStartsAtItsSelectedTrackAndItsPlayingRowPauses() throws Exception
	{
		AppDriver app = site.app();
		// A JSON playlist with selectedIndex 1 replaces the XML feed at the same path, so the link
		// opens on Week 2.
		StringBuilder json = new StringBuilder("{\"selectedIndex\":1,\"playlist\":[");
		for (int n = 1; n <= 3; n++)
		{
			json.append(n > 1 ? "," : "").append("{\"title\":\"Week ").append(n).append("\",\"subtitle\":\"Pastor ").append(n)
					.append("\",\"media\":[{\"url\":\"").append(AudioSite.BASE).append("audio/week").append(n).append(".mp3\",\"format\":\"mp3\",\"downloadable\":true}]}");
		}
		Files.write(new File(site.getRoot(), "audio/sermons.xml").toPath(), json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
		app.launch(AudioSite.link("audio"));
		assertEquals("Week 2", text(app, "nowplaying_title"));
		AudioSite.prepare();
		AudioPlayer player = AudioPlayer.getInstance();
		// Plays from the playlist view for 1 s, then keeps the position to compare against.
		app.find("nowplaying_playlist").performClick();
		AudioSite.run(1000);
		int position = player.getCurrentPosition();
		// Tapping the row of the track that is playing pauses it in place rather than restarting
		// it.
		app.tap("Week 2");
		assertEquals(PlayerState.Paused, player.getState());
		assertEquals(1, player.getPlaylistPosition());
		assertEquals(position, player.getCurrentPosition());
	}
}
