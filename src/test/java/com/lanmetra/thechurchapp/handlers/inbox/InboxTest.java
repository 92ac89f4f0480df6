package com.lanmetra.thechurchapp.handlers.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.handlers.SiteFolder;
import com.lanmetra.thechurchapp.handlers.browser.BrowserActivity;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import java.util.Arrays;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The inbox as the app shows it in its tab: "Show more" paging, a message's detail, and the
 * disabled state with its settings button.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxTest
{
	static final String SERVER = "https://api.appplatform.example";
	/** Setup constants that turn notifications on (push registration then keeps a token). */
	static final String NOTIFICATIONS = ",\"feature_notifications\":\"1\",\"push_token_url\":\"" + SERVER + "/push/token\"";

	@Rule
	public SiteFolder site = new SiteFolder();

	/** The setup answer with the given extra setup text, and a structure of one tab. */
	static void app(SiteFolder site, String setup, String tabAction) throws Exception
	{
		// The setup text must close the constants object itself, and only the outer brace is added
		// here; this lets callers append top-level keys after constants.
		site.write("apps/YOUR_APP_KEY/setup", "{\"constants\":{\"structure_url\":\"" + SERVER + "/structure.json\"" + setup + "}");
		site.write("structure.json", "{\"items\":[{\"title\":\"Inbox\",\"actions\":[" + tabAction + "]}]}");
	}

	static String row(String title, String detail)
	{
		// Each row opens inboxDetail at SERVER/inbox/<detail>.
		return "{\"title\":\"" + title + "\",\"subtitle\":\"News\",\"date\":\"2017-03-05T09:00:00Z\",\"actions\":[{\"handler\":\"inboxDetail\",\"url\":\"" + SERVER + "/inbox/" + detail + "\"}]}";
	}

	private static ListView list(AppDriver app)
	{
		return (ListView) app.find("list");
	}

	/** Scrolls the list by its height, as a finger would, so that its footer shows. */
	private static void scrollDown(AppDriver app)
	{
		list(app).scrollListBy(list(app).getHeight());
		app.settle();
	}

	@After
	public void playServicesBack()
	{
		// The availability is static and would otherwise leak into the next test.
		GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
	}

	@Test
	public void pagesThroughTheInboxAndOpensAMessage() throws Exception
	{
		app(site, NOTIFICATIONS + "}", "{\"handler\":\"inbox\",\"url\":\"" + SERVER + "/inbox/list\"}");
		site.write("inbox/list", "{\"title\":\"Messages\",\"items\":[" + row("Service time change", "1") + "," + row("Picnic", "2") + "]}");
		site.write("inbox/1", "{\"title\":\"Service time change\",\"subtitle\":\"Announcements\",\"body\":\"Starts at 10:00.\",\"date\":\"2017-03-05T09:00:00Z\","
				+ "\"itemGroups\":[{\"items\":[{\"title\":\"Read more\",\"actions\":[{\"handler\":\"externalBrowser\",\"url\":\"https://ex.org/news/1\"}]}]}]}");
		AppDriver app = new AppDriver(site.getRoot());
		app.launch(null);
		// Footers are subtracted so that only message rows are counted.
		assertEquals(2, list(app).getCount() - list(app).getFooterViewsCount());
		scrollDown(app);
		assertNotNull(app.find("Show More"));

		// a later page holds only its own rows: they are added below the loaded ones
		site.write("inbox/list", "{\"items\":[" + row("Choir", "3") + "]}");
		app.tap("Show More");
		assertEquals(3, list(app).getCount() - list(app).getFooterViewsCount());
		scrollDown(app);
		assertNotNull(app.find("Picnic"));
		assertNotNull(app.find("Choir"));
		assertNotNull(app.find("Show More"));

		// a page that adds nothing ends the paging
		site.write("inbox/list", "{\"items\":[]}");
		app.tap("Show More");
		// Once paging ends, the footer is removed, so the count is the rows alone.
		assertEquals(3, list(app).getCount());
		assertEquals(0, list(app).getFooterViewsCount());
		// Each load posts its page number, counting from 1.
		assertEquals(Arrays.asList("{\"items\":{\"page\":1}}", "{\"items\":{\"page\":2}}", "{\"items\":{\"page\":3}}"), app.server.posted("/inbox/list"));

		app.tap("Service time change");
		assertTrue(app.foreground() instanceof InboxActivity);
		assertNotNull(app.find("Starts at 10:00."));
		assertNotNull(app.find("Announcements"));
		app.tap("Read more");
		// The browser intent is the last one recorded; earlier ones may precede it.
		Intent browser = app.otherIntents.get(app.otherIntents.size() - 1);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://ex.org/news/1", browser.getDataString());
	}

	@Test
	public void inboxWithoutPushTokenIsDisabledAndOpensTheSettings() throws Exception
	{
		// the app has notifications, but without Play services this device registers for none
		GooglePlayServicesUtil.setAvailability(1);
		app(site, NOTIFICATIONS + "}", "{\"handler\":\"inbox\",\"url\":\"" + SERVER + "/inbox/list\",\"settingsUrl\":\"https://ex.org/settings\"}");
		site.write("inbox/list", "{\"items\":[" + row("Picnic", "2") + "]}");
		AppDriver app = new AppDriver(site.getRoot());
		app.launch(null);
		assertNotNull(app.find("Notifications Are Off"));
		assertNull(app.find("Picnic"));
		// A disabled inbox never asks for its list.
		assertTrue(app.server.posted("/inbox/list").isEmpty());

		app.tap("Edit Settings");
		assertTrue(app.foreground() instanceof BrowserActivity);
		// The settingsUrl opens in the in-app browser, not outside the app.
		assertEquals("https://ex.org/settings", shadowOf((WebView) app.foreground().findViewById(R.id.browser_webview)).getLastLoadedUrl());
	}
}
