/*
 * Tests that play tracking sends JSON posts under the callback_url that the setup answer names,
 * and that AsyncDataUploader keeps posts it cannot send in the "AsyncDataQueue" preference as a
 * JSON array. Each test builds an AppDriver over a temporary site folder. It then drives
 * PlayTrackingData or the uploader directly, and checks either the bodies the local server
 * received, read with SiteFiles.posted, or the stored items, read with queued. The offline test
 * turns the shadow ConnectivityManager's active network off and back on, then runs the main
 * looper's clock so the queued items go out.
 */
package com.lanmetra.thechurchapp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.SiteFiles;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.thechurchapp.handlers.audio.AudioTrack;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The play-tracking posts under the setup's callback_url, and the upload queue that keeps them
 * while offline.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest
{
	/**
	 * Path part of the callback_url in the setup answer, so a post to callback_url + "play/track"
	 * arrives at the server as "/callback/play/track".
	 */
	private static final String CALLBACK = "/callback/";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The app started against a site whose setup answer names a callback_url. */
	private AppDriver startedApp() throws Exception
	{
		// The setup answer names both structure_url and callback_url; without callback_url there
		// would be no address to post tracking to.
		AppDriver app = new AppDriver(SiteFiles.write(folder.getRoot(),
				"apps/YOUR_APP_KEY/setup", "{\"constants\":{\"structure_url\":\"https://api.appplatform.example/structure.xml\",\"callback_url\":\"https://api.appplatform.example" + CALLBACK + "\"}}",
				"structure.xml", "<structure><tabs><tab><name>Home</name><handlerandroid>table</handlerandroid><linkandroid>https://api.appplatform.example/home.xml</linkandroid></tab></tabs></structure>",
				"home.xml", "<data><table><row><name>Welcome</name></row></table></data>"));
		// Starts the app with no deep link, so the setup answer, and with it the callback address,
		// is loaded before any tracking runs.
		app.launch(null);
		return app;
	}

	private static PlayTrackingData playOf(String url) throws Exception
	{
		// A track with a single media item at the url; PlayTrackingData takes its url and format
		// from it.
		AudioTrack track = new AudioTrack();
		track.media = new MediaSet();
		// The cast picks the addItem overload that takes a String while passing null.
		track.media.addItem(new URL(url), (String) null);
		return new PlayTrackingData(track);
	}

	/** The stored queue's items under the key. */
	private static List<JSONObject> queued(String key) throws Exception
	{
		// A missing preference reads as "[]", so an empty queue gives an empty list rather than a
		// parse error.
		JSONArray queue = new JSONArray(TheChurchApp.getPreferences().getString("AsyncDataQueue", "[]"));
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < queue.length(); i++)
		{
			// Each stored item carries its key in "c"; getString throws JSONException on an item
			// without one.
			if (key.equals(queue.getJSONObject(i).getString("c")))
			{
				items.add(queue.getJSONObject(i));
			}
		}
		return items;
	}

	@Test
	public void playTrackingPostsTrackPositionAndEventWhenOnline() throws Exception
	{
		AppDriver app = startedApp();
		PlayTrackingData play = playOf("https://media.example/week1.mp3");
		// 1000 and 2000 fall in segment 0 (0 to 299999 ms); 301000 / 300000 = 1 puts the last
		// position in segment 1, so two position posts are expected.
		play.trackPlayPosition(1000);
		play.trackPlayPosition(2000);
		play.trackPlayPosition(301000);
		play.trackEvent(PlayTrackingData.EVENT_PAUSE, 301000);

		JSONObject track = new JSONObject(SiteFiles.posted(app.server, CALLBACK + "play/track", 1).get(0));
		assertEquals(play.playId, track.getString("playId"));
		assertEquals("https://media.example/week1.mp3", track.getString("url"));
		assertEquals("audio", track.getString("format"));
		// one post per five-minute segment reached (sent side by side, so in any order)
		List<String> segmentLogs = new ArrayList<String>();
		for (String position : SiteFiles.posted(app.server, CALLBACK + "play/position", 2))
		{
			segmentLogs.add(new JSONObject(position).getJSONArray("segmentLog").toString());
		}
		// Sorting makes the order fixed: "[0,1]" sorts before "[0]" because ',' comes before ']'
		// in character order.
		Collections.sort(segmentLogs);
		assertEquals(Arrays.asList("[0,1]", "[0]"), segmentLogs);
		JSONObject event = new JSONObject(SiteFiles.posted(app.server, CALLBACK + "play/event", 1).get(0));
		assertEquals("pause", event.getString("event"));
		// The event carries the position passed to trackEvent, here the same 301000 as the last
		// tracked position.
		assertEquals(301000, event.getLong("position"));
	}

	@Test
	public void offlineTrackingIsQueuedAndSent30SecondsAfterTheAppStarts() throws Exception
	{
		AppDriver app = startedApp();
		// The current network is kept so it can be restored; a null active network makes the app
		// treat the device as offline.
		ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		android.net.NetworkInfo network = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		PlayTrackingData play = playOf("https://media.example/week2.mp3");
		play.trackPlayPosition(1000);
		// While offline, the first position queues two items, one under the playId and one under
		// "NewPlay." + playId, instead of posting.
		assertEquals(1, queued(play.playId).size());
		assertEquals(1, queued("NewPlay." + play.playId).size());
		// The network is restored before the clock runs, so the delayed send finds a connection.
		shadowOf(manager).setActiveNetworkInfo(network);

		// Runs 30 seconds of the main looper's clock, which lets the upload timer fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

		assertEquals(1, SiteFiles.posted(app.server, CALLBACK + "play/track", 1).size());
		JSONObject position = new JSONObject(SiteFiles.posted(app.server, CALLBACK + "play/position", 1).get(0));
		// A position that was queued while offline is marked with isOffline when it is finally
		// sent.
		assertTrue(position.getBoolean("isOffline"));
		assertEquals(0, queued(play.playId).size());
	}

	@Test
	public void theQueueKeepsTheNewestItemPerKeyAndRequeuesFailuresWhileRetriesRemain() throws Exception
	{
		// The app is not launched; only its local server is needed to receive the uploader's
		// posts.
		AppDriver app = new AppDriver(folder.getRoot());
		// The last argument is the number of retries left, stored as "d": 0 for "k", and 1 for "r"
		// below.
		AsyncDataUploader.queue("https://api.appplatform.example/a", "{\"n\":1}", "k", 0);
		// Gives the second "k" item a later time than the first, so the queue can tell which one
		// is newer.
		Thread.sleep(5);
		AsyncDataUploader.queue("https://api.appplatform.example/a", "{\"n\":2}", "k", 0);
		// an unknown host: the send fails
		AsyncDataUploader.queue("https://unreachable.example/b", "{}", "r", 1);
		// Queuing under an existing key replaces the older item; only {"n":2} remains in "b".
		assertEquals(1, queued("k").size());
		assertEquals("{\"n\":2}", queued("k").get(0).getString("b"));

		AsyncDataUploader.transmitQueuedItems();
		// Lets the background sends finish before the server and the queue are checked.
		app.settle();
		// Only the newest body under "k" is posted, and it leaves the queue once sent.
		assertEquals(Arrays.asList("{\"n\":2}"), SiteFiles.posted(app.server, "/a", 1));
		assertEquals(0, queued("k").size());
		assertEquals(1, queued("r").size());
		// The failed "r" item is queued again with its retries lowered from 1 to 0.
		assertEquals(0, queued("r").get(0).getInt("d"));

		AsyncDataUploader.transmitQueuedItems();
		app.settle();
		// With no retries left, a second failure drops the item rather than queuing it again.
		assertEquals(0, queued("r").size());
	}
}
