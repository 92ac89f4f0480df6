/*
 * Drives three entries into the app other than the launcher, each against a site folder built by
 * site() and run through AppDriver. The app-utility test types a code, checks that its table
 * appears, then starts the same screen again to see the code kept. The cast test loads a track
 * into the VideoCastManager before starting CastActivity, so the player screen has something to
 * show. The restart test pauses MainActivity, moves the static pause time back past half an hour,
 * resumes it, and expects a new MainActivity.
 */
package com.lanmetra.thechurchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.lanmetra.thechurchapp.handlers.audio.NowPlayingActivity;
import com.lanmetra.util.cast.CastUtil;

import java.io.File;
import java.lang.reflect.Field;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ways into the app other than the launcher: the app-utility code entry, the return from a
 * cast notification, and the restart after a long pause.
 */
@RunWith(RobolectricTestRunner.class)
public class AppEntriesTest
{
	/**
	 * Each test gets a fresh root, so site files written by one test never show up in another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application context = RuntimeEnvironment.getApplication();

	/** A site for the app key with one tab holding a table with one row. */
	private File site(String appKey, String rowName) throws Exception
	{
		// Files are named by the URL path after the host. For key "DEMO" the setup sits at
		// apps/DEMO/setup, and its structure_url points at DEMO/structure.xml. That structure has
		// one table tab linking DEMO/home.xml, whose single row is named rowName and links back to
		// home.xml.
		return SiteFiles.write(folder.getRoot(),
				"apps/" + appKey + "/setup", "{\"constants\":{\"structure_url\":\"https://api.appplatform.example/" + appKey + "/structure.xml\"}}",
				appKey + "/structure.xml", "<structure><tabs><tab><name>Home</name><handlerandroid>table</handlerandroid><linkandroid>https://api.appplatform.example/" + appKey + "/home.xml</linkandroid></tab></tabs></structure>",
				appKey + "/home.xml", "<data><table><row><name>" + rowName + "</name><handler>table</handler><link>https://api.appplatform.example/" + appKey + "/home.xml</link></row></table></data>");
	}

	@Test
	public void appUtilityLaunchesTheTypedCodeAndKeepsIt() throws Exception
	{
		// The site is keyed "DEMO" while the test types "demo", so it only passes if the typed
		// code is matched in upper case.
		AppDriver app = new AppDriver(site("DEMO", "Demo church"));
		Intent intent = new Intent(context, AppUtilityActivity.class);
		app.start(intent);
		((EditText) app.find("utility_input")).setText("demo");
		app.tap("utility_submit");

		// dump() is the failure message, so a missing row prints what the screen held.
		assertNotNull(app.dump(), app.find("Demo church"));
		// The same intent is started again: the field can only hold "DEMO" if the code was stored
		// when it was submitted.
		app.start(intent);
		assertEquals("DEMO", ((EditText) app.find("utility_input")).getText().toString());
	}

	@Test
	public void castActivityOpensTheAudioPlayingOnTheReceiver() throws Exception
	{
		AppDriver app = new AppDriver(site("YOUR_APP_KEY", "Welcome"));
		VideoCastManager manager = VideoCastManager.getInstance();
		// The manager is connected and has media loaded before CastActivity starts, so the
		// activity finds a track already playing on the receiver.
		manager.connect("Living room");
		manager.loadMedia(new com.google.android.gms.cast.MediaInfo.Builder("https://media.example/week1.mp3").setContentType("audio/mpeg")
				.setMetadata(CastUtil.buildMediaMetadata(3, "Week 1", "Pastor Smith", null, null, null)).setStreamType(1).build(), null, true, 0, null);

		app.start(new Intent(context, CastActivity.class));

		// CastActivity hands over to NowPlayingActivity, which must show the loaded track's title
		// and artist.
		assertEquals(NowPlayingActivity.class, app.foreground().getClass());
		assertNotNull(app.dump(), app.find("Week 1"));
		assertNotNull(app.dump(), app.find("Pastor Smith"));
	}

	@Test
	public void thePausedAppRestartsAfterHalfAnHour() throws Exception
	{
		AppDriver app = new AppDriver(site("YOUR_APP_KEY", "Welcome"));
		// null means no deep link, a plain start.
		app.launch(null);
		Activity main = app.foreground();
		assertEquals(MainActivity.class, main.getClass());

		// The activity is paused first, so the resume below follows a pause.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		// the clock moves on 31 minutes
		Field pauseTime = TheChurchApp.class.getDeclaredField("pauseTime");
		pauseTime.setAccessible(true);
		// pauseTime is a static long, so it is read and set with a null target. Subtracting 31 *
		// 60 * 1000 = 1,860,000 ms moves the recorded pause 31 minutes into the past, beyond half
		// an hour.
		pauseTime.setLong(null, pauseTime.getLong(null) - 31 * 60 * 1000);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		app.settle();

		assertEquals(MainActivity.class, app.foreground().getClass());
		// The class matches, but the instance differs, so the resume started a fresh MainActivity
		// instead of going on with the old one.
		assertNotSame(main, app.foreground());
	}
}
