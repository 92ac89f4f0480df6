/*
 * Runs the start chain from SplashActivity against site folders whose files are named by the URL
 * path after HOST. Each test builds its files with site(), launches through AppDriver, and checks
 * the foreground activity, the action bar tabs, the theme colour, or the setup requests read back
 * from the log. One test runs its own HTTP server to check that a failed feed is fetched again.
 * Another works the drawer and the debug screen by touch.
 */
package com.lanmetra.thechurchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.AppInstance;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The start chain from SplashActivity: setup, structure (XML and JSON), tabs, deep links, the
 * error screens, the app menu and the debug screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	/**
	 * HOST + "s" is served from the site file "s", HOST + "t1" from "t1", and so on.
	 */
	private static final String HOST = "https://api.appplatform.example/";
	/**
	 * The setup answer carries only structure_url, pointing at the file "s".
	 */
	private static final String SETUP = "{\"constants\":{\"structure_url\":\"" + HOST + "s\"}}";
	private static final String TABLE_1 = "<data><table><row><name>Week 1</name></row></table></data>";
	private static final String TABLE_2 = "<data><header><title>Events</title></header><table><row><name>Picnic</name></row></table></data>";
	/**
	 * Of the three tabs, the first uses the Android-only handlerandroid/linkandroid fields, the
	 * second has no link, and the third uses url. The launch test expects two tabs, so the
	 * linkless tab is dropped.
	 */
	private static final String STRUCTURE = "<structure><header><color><hex>#336699</hex></color></header><tabs>"
			+ "<tab><name>Sermons and Talks</name><handlerandroid>table</handlerandroid><linkandroid>" + HOST + "t1</linkandroid></tab>"
			+ "<tab><name>No link</name><handler>table</handler></tab>"
			+ "<tab><name>Calendar</name><handler>table</handler><url>" + HOST + "t2</url></tab></tabs></structure>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A site folder holding the given files (path, text, path, text, ...). */
	private File site(String... pathsAndTexts) throws Exception
	{
		// newFolder gives every call its own root, so two sites in one test stay apart.
		File root = folder.newFolder();
		for (int i = 0; i < pathsAndTexts.length; i += 2)
		{
			File file = new File(root, pathsAndTexts[i]);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), pathsAndTexts[i + 1].getBytes("UTF-8"));
		}
		return root;
	}

	private static String link(String handlerJson)
	{
		// The handler JSON is encoded as URL-safe base64 without padding and appended to the app's
		// scheme, forming the deep link.
		return "saphw88sf://sap/" + Base64.getUrlEncoder().withoutPadding().encodeToString(handlerJson.getBytes());
	}

	private static ActionBar actionBar(AppDriver app)
	{
		return ((ActionBarActivity) app.foreground()).getSupportActionBar();
	}

	private static List<String> setupCalls()
	{
		List<String> calls = new ArrayList<String>();
		// The app logs each setup request under the AppPlatform tag, so the returned list holds
		// the requested URLs in the order they were tried.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppPlatform"))
		{
			if (item.msg.startsWith("Making API setup call: "))
			{
				calls.add(item.msg.substring("Making API setup call: ".length()));
			}
		}
		return calls;
	}

	private static String text(AppDriver app, String id)
	{
		return ((TextView) app.find(id)).getText().toString();
	}

	/** The action bar's title (the FadingTextView that ActionBarTitleSetter sets). */
	private static String title(AppDriver app)
	{
		// The title text sits in an inner view with id R.id.text under actionbar_title, not in
		// actionbar_title itself.
		return ((TextView) app.find("actionbar_title").findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void launchShowsATabPerLinkedStructureItemAndTheFirstTable() throws Exception
	{
		AppDriver app = new AppDriver(site("apps/YOUR_APP_KEY/setup", SETUP, "s", STRUCTURE, "t1", TABLE_1, "t2", TABLE_2));
		app.launch(null);

		assertTrue(app.foreground() instanceof MainActivity);
		ActionBar actionBar = actionBar(app);
		assertEquals(2, actionBar.getTabCount());
		// The first tab's title is split over two lines: "Sermons and Talks" is shown as
		// "Sermons\nand Talks".
		assertEquals("Sermons\nand Talks", actionBar.getTabAt(0).getText().toString());
		assertEquals("Calendar", actionBar.getTabAt(1).getText().toString());
		// The structure's #336699 comes back with full alpha added, as 0xFF336699.
		assertEquals(0xFF336699, AppInstance.getCurrentInstance().getThemeColorValue());
		assertNotNull(app.find("Week 1"));
	}

	@Test
	public void jsonStructureGivesTabsAndAnErrorPageForATabWithoutAScreen() throws Exception
	{
		// In the JSON form, items carry a title and a list of actions. The Mail item has an email
		// action with no url, yet it still gets a tab.
		String structure = "{\"header\":{\"color\":\"#993366\"},\"items\":["
				+ "{\"title\":\"Home\",\"actions\":[{\"handler\":\"table\",\"url\":\"" + HOST + "t1\"}]},"
				+ "{\"title\":\"Mail\",\"actions\":[{\"handler\":\"email\"}]}]}";
		AppDriver app = new AppDriver(site("apps/YOUR_APP_KEY/setup", SETUP, "s", structure, "t1", TABLE_1));
		app.launch(null);

		ActionBar actionBar = actionBar(app);
		assertEquals(2, actionBar.getTabCount());
		assertEquals("Mail", actionBar.getTabAt(1).getText().toString());
		assertEquals(0xFF993366, AppInstance.getCurrentInstance().getThemeColorValue());
		assertNotNull(app.find("Week 1"));
		app.tap("Mail");
		// The Mail tab becomes selected even though its content is an error page, shown in place
		// inside the main screen.
		assertEquals(1, actionBar.getSelectedNavigationIndex());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_default_title), text(app, "error_title"));
	}

	@Test
	public void setupFailsOverAcrossTheThreeHostsThenShowsTheOfflineError() throws Exception
	{
		// The site has no setup file, so every setup request fails.
		AppDriver app = new AppDriver(site("feeds/nothing", ""));
		app.launch(null);

		List<String> calls = setupCalls();
		// A failed setup is tried once on each of three hosts, in the order api, api1, api2,
		// before the error screen.
		assertEquals(3, calls.size());
		assertTrue(calls.get(0).startsWith("https://api.appplatform.example/apps/YOUR_APP_KEY/setup"));
		assertTrue(calls.get(1).startsWith("https://api1.appplatform.example/apps/YOUR_APP_KEY/setup"));
		assertTrue(calls.get(2).startsWith("https://api2.appplatform.example/apps/YOUR_APP_KEY/setup"));
		assertTrue(app.foreground() instanceof ErrorActivity);
		assertEquals("Something went wrong", text(app, "error_title"));
	}

	@Test
	public void setupAnswerWithoutStructureUrlShowsTheOfflineError() throws Exception
	{
		// This setup request succeeds but lacks structure_url.
		AppDriver app = new AppDriver(site("apps/YOUR_APP_KEY/setup", "{\"constants\":{\"callback_url\":\"" + HOST + "cb/\"}}"));
		app.launch(null);

		// A setup answer without structure_url is not retried on the other hosts: only one call is
		// made before the error.
		assertEquals(1, setupCalls().size());
		assertTrue(app.foreground() instanceof ErrorActivity);
	}

	@Test
	public void feedFailoverFetchesTheSameFeedAgain() throws Exception
	{
		// a wrapper that fails its first request, then answers for the feed named in "destination"
		final List<String> destinations = java.util.Collections.synchronizedList(new ArrayList<String>());
		// Port 0 lets the system choose a free port, which is read back into wrapper_url below.
		HttpServer wrapper = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		wrapper.createContext("/wrap", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			// The regex keeps the value of destination when it is the first query parameter, then
			// URL-decodes it, giving the feed URL the app asked the wrapper for.
			String destination = URLDecoder.decode(query.replaceAll("^destination=([^&]*).*$", "$1"), "UTF-8");
			destinations.add(destination);
			// A request for the structure ("…/s") gets STRUCTURE, and any other request gets
			// TABLE_1.
			byte[] body = (destination.endsWith("/s") ? STRUCTURE : TABLE_1).getBytes("UTF-8");
			// The destination is added before the count is checked, so only the very first request
			// sees size 1 and gets a 500; every later request gets 200.
			exchange.sendResponseHeaders(destinations.size() == 1 ? 500 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		wrapper.start();
		try
		{
			// With wrapper_url in the setup, feeds are fetched through the wrapper, which names
			// the feed in its destination parameter.
			String setup = "{\"constants\":{\"structure_url\":\"" + HOST + "s\",\"wrapper_url\":\"http://127.0.0.1:" + wrapper.getAddress().getPort() + "/wrap\"}}";
			AppDriver app = new AppDriver(site("apps/YOUR_APP_KEY/setup", setup));
			app.launch(null);

			assertEquals(HOST + "s", destinations.get(0));
			// The second request after the 500 is again for the structure, so failover repeats the
			// same feed instead of moving on.
			assertEquals(HOST + "s", destinations.get(1));
			assertEquals(2, actionBar(app).getTabCount());
		}
		finally
		{
			// The server is stopped in finally so its port is freed even when an assertion fails.
			wrapper.stop(0);
		}
	}

	@Test
	public void deepLinkSelectsItsTabOrOpensItsOwnScreen() throws Exception
	{
		AppDriver app = new AppDriver(site("apps/YOUR_APP_KEY/setup", SETUP, "s", STRUCTURE, "t1", TABLE_1, "t2", TABLE_2,
				"t3", "<data><header><title>Outing</title></header><table><row><name>Lake</name></row></table></data>"));
		// t2 is the Calendar tab's feed. The linkless tab is dropped, so Calendar sits at index 1,
		// and the link selects that tab.
		app.launch(link("{\"handler\":\"table\",\"url\":\"" + HOST + "t2\"}"));
		assertTrue(app.foreground() instanceof MainActivity);
		assertEquals(1, actionBar(app).getSelectedNavigationIndex());

		// t3 is not the feed of any tab, so the link opens its own screen, titled from the feed's
		// header.
		app.launch(link("{\"handler\":\"table\",\"url\":\"" + HOST + "t3\"}"));
		assertTrue(app.foreground() instanceof FragmentHostActivity);
		assertNotNull(app.find("Lake"));
		assertEquals("Outing", title(app));
	}

	/**
	 * Large-screen qualifiers: the phone-only check must stop the start before any setup request.
	 */
	@Test
	@Config(qualifiers = "sw600dp-w800dp-h1280dp-large")
	public void tabletShowsThePhoneOnlyError() throws Exception
	{
		AppDriver app = new AppDriver(site("apps/YOUR_APP_KEY/setup", SETUP, "s", STRUCTURE, "t1", TABLE_1));
		app.launch(null);

		assertTrue(app.foreground() instanceof ErrorActivity);
		assertNotNull(app.find("This app is made for phones and is not available on tablets."));
		assertTrue(setupCalls().isEmpty());
	}

	@Test
	public void unknownHandlerShowsContentIsUnavailable() throws Exception
	{
		AppDriver app = new AppDriver(site("apps/YOUR_APP_KEY/setup", SETUP, "s", STRUCTURE, "t1", TABLE_1));
		app.launch(null);

		// "nosuch" is not a known handler name, so navigation shows the unavailable-content error.
		NavigationHandler.navigateOrShowError(NavigationHandler.CreateHandler("nosuch", HOST + "t1"), app.foreground());
		app.settle();

		assertTrue(app.foreground() instanceof ErrorActivity);
		assertNotNull(app.find("This content is unavailable."));
	}

	@Test
	public void appMenuRowOpensItsScreenAndALongTouchOnTheBadgeOpensTheDebugScreen() throws Exception
	{
		// the bundled app menu (assets/LocalCache/app_menu.json) links feeds/events.xml
		AppDriver app = new AppDriver(site("apps/YOUR_APP_KEY/setup", SETUP, "s", STRUCTURE, "t1", TABLE_1, "feeds/events.xml", TABLE_2));
		app.launch(null);
		DrawerLayout drawer = (DrawerLayout) app.find("main_drawer_layout");
		drawer.openDrawer(Gravity.LEFT, false);
		app.settle();

		View badge = app.find("app_menu_badge_container");
		// Touch down at time 0, let 5000 ms of main-looper time pass, then lift at 5000: a
		// five-second press on the badge.
		badge.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		badge.dispatchTouchEvent(MotionEvent.obtain(0, 5000, MotionEvent.ACTION_UP, 1, 1, 0));
		app.settle();
		assertTrue(app.foreground() instanceof DebugActivity);
		assertNotNull(app.find("sap-app-version"));

		app.tap("debugCopy");
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("sap-app-version"));
		assertTrue(app.foreground() instanceof DebugActivity);
		app.tap("debugEmail");
		// The last intent started outside the app is a chooser, and the send intent is read from
		// its EXTRA_INTENT.
		Intent chooser = app.otherIntents.get(app.otherIntents.size() - 1);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("support@app.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		app.back();
		// The drawer is looked up again from whatever screen is in front after going back.
		drawer = (DrawerLayout) app.find("main_drawer_layout");
		drawer.openDrawer(Gravity.LEFT, false);
		app.settle();
		app.tap("Events");
		// the row opens once the drawer has closed (the slide runs while frames are drawn)
		drawer.closeDrawer(Gravity.LEFT, false);
		app.settle();
		assertTrue(app.foreground() instanceof FragmentHostActivity);
		assertNotNull(app.find("Picnic"));
	}
}
