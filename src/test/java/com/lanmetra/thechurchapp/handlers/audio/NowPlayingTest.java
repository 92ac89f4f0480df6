/*
 * Tests the Now Playing screen in a launched app built from the AudioSite rule. Tests open it by
 * an audio deep link, as a tab, from a table row, from the notification or from the menu button.
 * They drive it by taps, touch events, a pager swipe and popup-menu picks, and check the shown
 * texts together with AudioPlayer and AudioLibrary. Private helpers dispatch the touches, swipe
 * the pager and find or pick a popup row, each then running the main looper so the results show.
 */
package com.lanmetra.thechurchapp.handlers.audio;

import static com.lanmetra.thechurchapp.handlers.audio.AudioSite.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.SeekBar;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.PlayerState;
import com.lanmetra.util.TextFormatUtil;

/** The Now Playing screen: opened from an audio feed or as a tab, re-opened, its downloads tab and popup. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest
{
	@Rule
	public AudioSite site = new AudioSite();

	@Test
	public void audioLinkPlaysTheFeedFromTheNamedTrack() throws Exception
	{
		AppDriver app = site.app();
		// "audio 1" opens the feed at index 1, Week 2; the loading view is shown while the track
		// prepares, which takes PREPARE_MILLIS.
		app.launch(AudioSite.link("audio 1"));
		assertTrue(app.foreground() instanceof NowPlayingActivity);
		assertEquals("Week 2", text(app, "nowplaying_title"));
		assertEquals("Pastor 2", text(app, "nowplaying_subtitle"));
		assertNotNull(app.find("nowplaying_play_loading"));

		AudioSite.prepare();
		// 5 s more of play after preparing, so the progress is at least 5000.
		AudioSite.run(5000);
		AudioPlayer player = AudioPlayer.getInstance();
		assertEquals(PlayerState.Started, player.getState());
		SeekBar seek = (SeekBar) app.find("nowplaying_seek");
		// The seek bar's maximum is the source's 60000 ms duration.
		assertEquals(60000, seek.getMax());
		assertTrue(seek.getProgress() >= 5000);
		assertEquals(TextFormatUtil.formatTime(seek.getProgress(), true), text(app, "nowplaying_elapsed"));

		app.tap("nowplaying_play");
		assertEquals(PlayerState.Paused, player.getState());
		// A touch at half the width seeks to 60000 / 2 = 30000 ms, which is 30 in whole seconds.
		touch(seek, seek.getWidth() / 2);
		assertEquals(30, player.getCurrentPosition() / 1000);
		// The forward button moves from Week 2 (index 1) to Week 3 (index 2).
		touch(app.find("nowplaying_forward"), 1);
		assertEquals("Week 3", text(app, "nowplaying_title"));
		assertEquals(2, player.getPlaylistPosition());

		AudioSite.prepare();
		app.tap("nowplaying_play");
		app.tap("Playlist");
		app.tap("Week 1");
		assertEquals(0, player.getPlaylistPosition());
		// The playing indicator in Week 1's row is shown once that track plays.
		assertTrue(((View) app.find("Week 1").getParent()).findViewById(R.id.row_playing_indicator).isShown());
	}

	@Test
	public void audioTabShowsNowPlayingWithTheFeedsTracks() throws Exception
	{
		AppDriver app = site.app();
		// The structure is rewritten before launch, so the app starts with a single audio tab on
		// the feed.
		AudioSite.put(site.getRoot(), "structure.xml", "<structure><tabs><tab><name>Songs</name><handlerandroid>audio</handlerandroid><linkandroid>"
				+ AudioSite.FEED + "</linkandroid></tab></tabs></structure>");
		app.launch(null);
		assertTrue(app.foreground() instanceof MainActivity);
		assertEquals("Week 1", text(app, "nowplaying_title"));
		// A width above 0 shows the Now Playing views are laid out inside MainActivity.
		assertTrue(app.find("nowplaying_title").getWidth() > 0);

		AudioSite.prepare();
		AudioPlayer player = AudioPlayer.getInstance();
		assertEquals(PlayerState.Started, player.getState());
		app.tap("nowplaying_play");
		assertEquals(PlayerState.Paused, player.getState());
		app.tap("Playlist");
		// The playlist lists all three of the feed's tracks.
		assertEquals(3, ((ListView) app.find("nowplaying_track_list")).getCount());
	}

	@Test
	public void nowPlayingReopensFromTheNotificationAndTheMenuButton() throws Exception
	{
		AppDriver app = site.app();
		app.launch(null);
		// The table row "Spring series" opens the audio feed from its link.
		app.tap("Spring series");
		AudioSite.prepare();
		app.tap("nowplaying_play");
		Notification notification = AudioSite.notification();
		assertNotNull(notification);

		app.back();
		assertTrue(app.foreground() instanceof MainActivity);
		// The notification's content intent brings the Now Playing screen back in front.
		notification.contentIntent.send();
		app.settle();
		assertTrue(app.foreground() instanceof NowPlayingActivity);
		assertEquals("Week 1", text(app, "nowplaying_title"));

		app.back();
		assertTrue(app.foreground() instanceof MainActivity);
		// The menu button reopens Now Playing on the same track.
		app.tap("nowPlayingButton");
		assertTrue(app.foreground() instanceof NowPlayingActivity);
		assertEquals("Week 1", text(app, "nowplaying_title"));
	}

	@Test
	public void downloadedTrackPlaysFromItsFileAndIsDeletedFromTheDownloadsTab() throws Exception
	{
		AppDriver app = site.app();
		app.launch(AudioSite.link("audio"));
		// Downloads the current track, Week 1; the library's first track holds the finished file.
		app.tap("Download");
		AudioTrack track = AudioLibrary.getAudioTracks().get(0);
		assertEquals(AudioTrack.DownloadState.DOWNLOAD_COMPLETE, track.downloadState);
		File file = new File(track.downloadedFilePath);
		// The file holds the bytes the site serves for week1.mp3.
		assertEquals("ID3 week 1", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

		AudioSite.prepare();
		app.tap("nowplaying_play");
		app.tap("Playlist");
		// Switches to Week 2, so that choosing Week 1 from the downloads tab below is a real
		// change of track.
		app.tap("Week 2");
		AudioSite.prepare();
		app.tap("nowplaying_play");
		app.tap("Playlist");
		app.tap("DOWNLOADS");
		assertEquals("Downloaded", text(app, "nowplaying_download_status"));
		app.tap("Week 1");
		AudioPlayer player = AudioPlayer.getInstance();
		assertEquals("Week 1", text(app, "nowplaying_title"));
		// Played from its local file, the track reports 100 percent buffered.
		assertEquals(100, player.getBufferedPercent());
		AudioSite.prepare();
		app.tap("nowplaying_play");

		// Deleting from the downloads tab removes the row's status, the file and the library
		// entry, and the tab then shows its all-done view.
		swipeTo(app, NowPlayingFragment.TAB_INDEX_DOWNLOADS);
		app.tap("Delete");
		assertNull(app.find("nowplaying_download_status"));
		swipeTo(app, NowPlayingFragment.TAB_INDEX_UI);
		assertFalse(file.exists());
		assertTrue(AudioLibrary.getAudioTracks().isEmpty());
		assertNotNull(app.find("nowplaying_alldone"));
	}

	@Test
	public void failedDownloadIsMarkedAndDeletedFromTheDownloadsTab() throws Exception
	{
		AppDriver app = site.app();
		// With week1.mp3 gone from the site, the download fails.
		new File(site.getRoot(), "audio/week1.mp3").delete();
		app.launch(AudioSite.link("audio"));
		app.tap("Download");
		AudioTrack track = AudioLibrary.getAudioTracks().get(0);
		assertEquals(AudioTrack.DownloadState.DOWNLOAD_FAILED, track.downloadState);

		app.tap("DOWNLOADS");
		assertEquals("Download failed", text(app, "nowplaying_download_status"));
		app.tap("Delete");
		swipeTo(app, NowPlayingFragment.TAB_INDEX_UI);
		assertTrue(AudioLibrary.getAudioTracks().isEmpty());
		// Deleting a failed download empties the library and returns the track to ONLINE_FILE.
		assertEquals(AudioTrack.DownloadState.ONLINE_FILE, track.downloadState);
	}

	@Test
	public void actionMenuStaysOpenForShuffleAndRepeatAndClosesForDownload() throws Exception
	{
		AppDriver app = site.app();
		app.launch(AudioSite.link("audio"));
		app.tap("More");
		// The popup that "More" opened is the newest one the shadow application has seen.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AudioPlayer player = AudioPlayer.getInstance();
		// Shuffle and Repeat change the player and leave the menu open; Repeat moves to REPEAT_ALL
		// and checks the "Repeat all" icon.
		choose(menu, "Shuffle");
		assertTrue(menu.isShowing());
		assertTrue(player.isShuffle());
		choose(menu, "Repeat");
		assertTrue(menu.isShowing());
		assertEquals(AudioPlayer.RepeatState.REPEAT_ALL, player.getRepeatState());
		assertTrue(((Checkable) row(menu, "Repeat all").findViewById(R.id.icon)).isChecked());
		// Download closes the menu and adds the track to the library.
		choose(menu, "Download");
		assertFalse(menu.isShowing());
		assertEquals(1, AudioLibrary.getAudioTracks().size());
	}

	/** A finger's tap at x (from the view's left) on a view that follows touches. */
	private static void touch(View view, float x)
	{
		// A tap at half the view's height: a down and an up 50 ms apart at the same point, then
		// 100 ms of looper time for the result to apply.
		float y = view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		AudioSite.run(100);
	}

	/**
	 * Swipes the Now Playing pager to the tab. (A tap on a tab title works only from the first
	 * tab: under Robolectric the pager's smooth scroll never finishes, so the titles stay as they
	 * were.)
	 */
	private static void swipeTo(AppDriver app, int tab)
	{
		((ViewPager) app.find("viewPager")).setCurrentItem(tab);
		// Settling lets the pager show the new tab's views before they are looked up.
		app.settle();
	}

	/** The popup list's row whose label is the text. */
	private static View row(PopupWindow popup, String label)
	{
		ListView list = (ListView) popup.getContentView();
		// Only laid-out children are searched; a label that is not found raises an AssertionError
		// rather than returning null.
		for (int i = 0; i < list.getChildCount(); i++)
		{
			View row = list.getChildAt(i);
			if (label.equals(((TextView) row.findViewById(R.id.label)).getText().toString()))
			{
				return row;
			}
		}
		throw new AssertionError("no popup item " + label);
	}

	/** Picks the popup list's item with that label, as a finger would. */
	private static void choose(PopupWindow popup, String label)
	{
		ListView list = (ListView) popup.getContentView();
		View row = row(popup, label);
		// A click at the row's list position with its item id, as a finger's tap on that row would
		// send.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		AudioSite.run(100);
	}
}
