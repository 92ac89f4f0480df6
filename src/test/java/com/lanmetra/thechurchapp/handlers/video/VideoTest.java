/*
 * Tests VideoActivity and the VideoPlayer singleton under Robolectric, mostly by starting the app
 * from a deep link whose path is the Base64url encoding of a JSON action with handler "video".
 * Media timing comes from ShadowMediaPlayer and the main looper's clock, which run() advances in
 * chosen steps. Tests read state from VideoPlayer.getInstance(). The @After method releases that
 * instance, so no player state carries into the next test. Positions are checked through the seek
 * bar's 0..1000 scale against the 60 s duration.
 */
package com.lanmetra.thechurchapp.handlers.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.Menu;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.SiteFiles;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.PlaybackTarget;
import com.lanmetra.util.PlayerState;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.cast.CastUtil;

/**
 * The video player opened from a deep link (or built as a page builds it): play, pause, the seek
 * bar, the controls that hide, errors and try again, the share item, cast, and play tracking.
 * The site is the start's own (stubs/server/site); every medium lasts 60 s.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest
{
	/**
	 * The same VIDEO URL appears in the deep link, the sharing data, the cast media and the
	 * tracking posts.
	 */
	private static final String VIDEO = "https://api.appplatform.example/detail/video.mp4";
	/**
	 * The link is the scheme and path followed by the unpadded URL-safe Base64 of
	 * {"handler":"video","url":VIDEO}.
	 */
	private static final String LINK = "saphw88sf://sap/" + Base64.getUrlEncoder().withoutPadding()
			.encodeToString(("{\"handler\":\"video\",\"url\":\"" + VIDEO + "\"}").getBytes(StandardCharsets.UTF_8));
	/**
	 * The path is relative to the working directory the tests run in.
	 */
	private static final File SITE = new File("stubs/server/site");

	@After
	public void releasePlayer()
	{
		// Releasing the singleton stops a player left by one test from being picked up by the
		// next.
		VideoPlayer.releaseInstance();
	}

	/** The app started from the deep link to the video. */
	private static AppDriver open() throws Exception
	{
		AppDriver app = new AppDriver(SITE);
		app.launch(LINK);
		return app;
	}

	private static String text(AppDriver app, String id)
	{
		return ((TextView) app.find(id)).getText().toString();
	}

	@Test
	public void aVideoLinkPlaysFullScreenAndItsControlsPauseSeekAndReplay() throws Exception
	{
		AppDriver app = open();
		VideoPlayer player = VideoPlayer.getInstance();
		assertEquals(VideoActivity.class, app.foreground().getClass());
		assertEquals(PlayerState.Started, player.getPlayerState());
		// The tap shows the controls, and end_time shows the 60 s duration as "1:00".
		app.tap("video_controls_view");
		assertEquals("1:00", text(app, "end_time"));

		app.tap("play_pause_button");
		assertEquals(PlayerState.Paused, player.getPlayerState());
		// The tap lands mid-bar, so the progress is about 500 of 1000. Each step is 60000 / 1000 =
		// 60 ms, so the position is 60 times the progress, and seeking while paused leaves the
		// player paused.
		app.tap("mediacontroller_seekbar");
		SeekBar bar = (SeekBar) app.find("mediacontroller_seekbar");
		assertTrue(String.valueOf(bar.getProgress()), Math.abs(bar.getProgress() - 500) < 50);
		assertEquals(60 * bar.getProgress(), player.getLastPosition());
		assertEquals(PlayerState.Paused, player.getPlayerState());

		// the seek bar runs 0..1000 over the duration, shows the time while dragged and seeks on release
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		// Calling the listener directly leaves the bar's own progress unchanged. The label shows
		// 250 of 1000 of 60 s as "0:15", while the player position still matches the old progress,
		// so nothing seeks during a drag.
		listener.onProgressChanged(bar, 250, true);
		assertEquals("0:15", text(app, "current_time"));
		assertEquals(60 * bar.getProgress(), player.getLastPosition());
		listener.onStopTrackingTouch(bar);
		app.settle();
		// On release it seeks to 250 * 60 = 15000 ms.
		assertEquals(15000, player.getLastPosition());
		// a touch released without a drag seeks to where the thumb is
		bar.setProgress(750);
		listener.onStartTrackingTouch(bar);
		listener.onStopTrackingTouch(bar);
		app.settle();
		assertEquals(45000, player.getLastPosition());

		app.tap("play_pause_button");
		assertEquals(PlayerState.Started, player.getPlayerState());
		// Running 60 s from 45 s passes the end, giving PlaybackCompleted. Pressing play then
		// starts again near the beginning, below 15000 ms.
		run(60000);
		assertEquals(PlayerState.PlaybackCompleted, player.getPlayerState());
		app.tap("play_pause_button");
		assertEquals(PlayerState.Started, player.getPlayerState());
		assertTrue(player.getLastPosition() < 15000);
	}

	@Test
	public void theControlsFadeThreeSecondsAfterATouchThenTheSystemBarsHideAndATouchBringsThemBack() throws Exception
	{
		AppDriver app = open();
		VideoControlsView controls = (VideoControlsView) app.find("video_controls_view");
		View content = controls.findViewById(R.id.content_container);
		View decor = app.foreground().getWindow().getDecorView();
		// At first the controls are hidden and the navigation bar is hidden.
		assertEquals(View.INVISIBLE, content.getVisibility());
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

		// A touch shows the controls and clears HIDE_NAVIGATION.
		app.tap("video_controls_view");
		assertTrue(controls.controlsVisible);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		// After 500 ms controlsVisible is already false while the content is still fading. The
		// loop polls in 100 ms steps, up to 2 s, until it is INVISIBLE.
		run(500);
		assertFalse(controls.controlsVisible);
		for (int n = 0; n < 20 && content.getVisibility() == View.VISIBLE; n++)
		{
			run(100);
		}
		assertEquals("faded", View.INVISIBLE, content.getVisibility());
		assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		// About a second after the fade, the navigation bar is hidden again.
		run(1000);
		assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);
	}

	@Test
	public void anErrorIsRetriedOnceThenTryAgainPlaysAfresh() throws Exception
	{
		AppDriver app = new AppDriver(SITE);
		AtomicInteger players = new AtomicInteger();
		// Every player prepared now gets 60 s of media with an error scheduled at 500 ms; the
		// counter records how many were prepared.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) ->
		{
			players.incrementAndGet();
			ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(60000, 10);
			broken.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return broken;
		});
		app.launch(LINK);
		VideoPlayer player = VideoPlayer.getInstance();
		// Two players mean one start and one retry. After the second error the player stays in
		// Error and shows no play/pause button.
		assertEquals(2, players.get());
		assertEquals(PlayerState.Error, player.getPlayerState());
		assertNull(app.find("play_pause_button"));

		// With healthy media from here on, try again prepares a new player that starts, and the
		// normal controls replace the error view.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 10));
		app.tap("try_again_button");
		assertEquals(PlayerState.Started, player.getPlayerState());
		assertNull(app.find("try_again_button"));
		assertNotNull(app.find("play_pause_button"));
	}

	@Test
	public void theShareItemOffersTheVideosSharingData() throws Exception
	{
		AppDriver app = new AppDriver(SITE);
		// Launching without a link gives an activity to navigate from, and the handler is then
		// built the way a page builds it.
		app.launch(null);
		SharingData sharing = new SharingData();
		sharing.setBody("Week 1");
		sharing.setUrl(VIDEO);
		new VideoHandler.VideoHandlerBuilder(new URL(VIDEO)).withTitle("Week 1").withSharingData(sharing).build().navigate(app.foreground());
		app.settle();
		assertEquals(VideoActivity.class, app.foreground().getClass());

		// The item data is taken before the tap. The Copy Link entry of its submenu is invoked
		// directly, and the clipboard must then hold the sharing URL.
		MenuItemImpl share = ((ActionMenuItemView) app.find("menuitem_share")).getItemData();
		app.tap("menuitem_share");
		Menu menu = share.getSubMenu();
		for (int n = 0; n < menu.size(); n++)
		{
			if ("Copy Link".equals(String.valueOf(menu.getItem(n).getTitle())))
			{
				((MenuItemImpl) menu.getItem(n)).invoke();
			}
		}
		app.settle();
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(VIDEO, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void aReceiverTakesOverPlaybackAtItsPositionAndGivesItBack() throws Exception
	{
		// The finally block disconnects the receiver if an assertion fails while it is connected,
		// so no later test inherits a cast session.
		VideoCastManager receiver = CastUtil.getCastManager();
		try
		{
			AppDriver app = open();
			VideoPlayer player = VideoPlayer.getInstance();
			app.tap("video_controls_view");
			app.tap("play_pause_button");
			player.seekTo(20000);
			app.settle();
			// performClick resumes play after the seek, and the position read next is where the
			// receiver must start.
			app.find("play_pause_button").performClick();
			int position = player.getLastPosition();

			// Connecting makes the player switch to PlaybackTarget.Cast. The remote media plays
			// VIDEO from the captured position, and cast_info_title shows the receiver's name.
			receiver.connect("Living Room");
			app.settle();
			assertEquals(PlaybackTarget.Cast, player.getPlayerType());
			assertEquals(PlayerState.Started, player.getPlayerState());
			assertTrue(receiver.isRemoteMediaPlaying());
			assertEquals(VIDEO, CastUtil.getRemoteMediaInfo().getContentId());
			assertEquals(position, CastUtil.getPlaybackPosition());
			assertEquals("Living Room", text(app, "cast_info_title"));

			// Pause acts on the remote media and is mirrored in the local PlayerState.
			app.tap("play_pause_button");
			assertTrue(receiver.isRemoteMediaPaused());
			assertEquals(PlayerState.Paused, player.getPlayerState());

			// Disconnecting hands playback back as Local, still paused and at the same position,
			// and removes the cast title.
			receiver.disconnect();
			app.settle();
			assertEquals(PlaybackTarget.Local, player.getPlayerType());
			assertEquals(PlayerState.Paused, player.getPlayerState());
			assertEquals(position, player.getLastPosition());
			assertNull(app.find("cast_info_title"));
		}
		finally
		{
			if (receiver.isConnected())
			{
				receiver.disconnect();
			}
		}
	}

	@Test
	public void playTrackingPostsTheVideoPlayAndItsPause() throws Exception
	{
		AppDriver app = open();
		app.tap("video_controls_view");
		app.tap("play_pause_button");
		// Only the request bodies posted to the track path are read here.
		List<String> plays = SiteFiles.posted(app.server, "/callback/play/track", 1);
		assertEquals(1, plays.size());
		assertTrue(plays.get(0), plays.get(0).contains("\"url\":\"" + VIDEO + "\",\"format\":\"video\""));
		// The regex pulls the playId value out of the track post so the events can be matched to
		// it.
		String playId = plays.get(0).replaceAll(".*\"playId\":\"([^\"]+)\".*", "$1");
		List<String> events = SiteFiles.posted(app.server, "/callback/play/event", 1);
		// The last event posted must be the pause for that same playId.
		assertTrue(events.toString(), events.get(events.size() - 1).contains("\"playId\":\"" + playId + "\",\"event\":\"pause\""));
	}

	/** Runs the main looper's clock. */
	private static void run(long millis)
	{
		// idleFor advances the main looper's clock by millis and runs every task that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
