/*
 * Robolectric tests open the browser handlers from rows of a table tab that ContentSite writes.
 * Before each test, three rows (internal browser with its bar, external browser, PDF) are written
 * and the app is launched. Each test taps a row through AppDriver, calls the WebView client's
 * callbacks by hand where a page would load, and then checks either the activity in front or the
 * intents the app started. Those intents are read from two places: the application shadow's queue,
 * or AppDriver.otherIntents.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import static com.lanmetra.thechurchapp.handlers.browser.ContentSite.BASE;
import static com.lanmetra.thechurchapp.handlers.browser.ContentSite.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import java.net.URLEncoder;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The internal browser (page, session headers, back/forward/reload, actions, link routing), the
 * external browser with the browser handlers' JSON styles, and PDF, each opened from a table row.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest
{
	/**
	 * The page lives under the same base as the site's setup and structure files.
	 */
	private static final String PAGE = BASE + "page.html";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AppDriver app;

	@Before
	public void launch() throws Exception
	{
		app = new AppDriver(ContentSite.write(folder.getRoot(), row("Welcome", "internalBrowser showBrowserBar", PAGE)
				+ row("Visit us", "externalBrowser", "example.org/visit") + row("Guide", "pdf", BASE + "guide.pdf")));
		app.launch(null);
	}

	/** Taps the row of the internal browser and lets the page finish loading, as the renderer would. */
	private WebView openPage()
	{
		app.tap("Welcome");
		WebView web = (WebView) app.foreground().findViewById(R.id.browser_webview);
		// No renderer runs under Robolectric, so onPageFinished is called by hand; settling lets
		// the progress indicator give way to the page.
		shadowOf(web).getWebViewClient().onPageFinished(web, PAGE);
		app.settle();
		return web;
	}

	/** The intent the app asked to start last (in or outside the app), taken off the queue. */
	private static Intent started()
	{
		// getNextStartedActivity removes the intent it returns, so each call yields the next one,
		// or null when the queue is empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void internalBrowserLoadsThePageWithSessionHeadersAndMovesThroughItsHistory()
	{
		app.tap("Welcome");
		Activity browser = app.foreground();
		assertTrue(browser instanceof BrowserActivity);
		WebView web = (WebView) browser.findViewById(R.id.browser_webview);
		ShadowWebView page = shadowOf(web);
		assertEquals(PAGE, page.getLastLoadedUrl());
		// The session id comes from the setup file ContentSite writes ("session-7") and is sent as
		// the sap-session-id header.
		assertEquals("session-7", page.getLastAdditionalHttpHeaders().get("sap-session-id"));
		assertFalse("the progress indicator covers the page until it has loaded", web.isShown());

		page.getWebViewClient().onPageFinished(web, PAGE);
		app.settle();
		assertTrue(web.isShown());
		assertTrue(browser.findViewById(R.id.browser_bar).isShown());

		// A plain link: the WebView follows it and keeps both pages in its history.
		assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(web, BASE + "next.html"));
		// The shadow WebView keeps no history when a link is followed, so both pages are pushed by
		// hand. Going back then lands on the first entry, which enables forward and disables back.
		page.pushEntryToHistory(PAGE);
		page.pushEntryToHistory(BASE + "next.html");
		app.tap("browser_back");
		assertEquals(PAGE, web.getUrl());
		assertTrue(browser.findViewById(R.id.browser_forward).isEnabled());
		assertFalse(browser.findViewById(R.id.browser_back).isEnabled());
		app.tap("browser_forward");
		assertEquals(BASE + "next.html", web.getUrl());
		app.tap("browser_refresh");
		// The refresh button is expected to reload the page exactly once.
		assertEquals(1, page.getReloadInvocations());
	}

	@Test
	public void actionsDialogOpensThePageOutsideOrMailsItsLink()
	{
		openPage();
		app.tap("browser_actions");
		app.tap("Open in Browser");
		// The newest entry of otherIntents is read, so intents started earlier in the test do not
		// matter.
		Intent view = app.otherIntents.get(app.otherIntents.size() - 1);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(PAGE, view.getDataString());

		app.tap("browser_actions");
		app.tap("Mail Link to this Page");
		// The mail intent arrives wrapped in a chooser; the SEND intent is its EXTRA_INTENT and
		// carries the page URL as its text.
		Intent mail = app.otherIntents.get(app.otherIntents.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(PAGE, mail.getStringExtra(Intent.EXTRA_TEXT));

		app.tap("browser_actions");
		app.tap("Cancel");
		// Cancel dismisses the dialog and starts nothing, so the browser stays in front.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(app.foreground() instanceof BrowserActivity);
	}

	@Test
	public void linksInThePageGoWhereTheirSchemeSays() throws Exception
	{
		WebView web = openPage();
		// Takes one intent off the front of the queue, so that inside the loop each started() call
		// reads what that link started.
		started();
		android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
		String other = URLEncoder.encode(BASE + "other.html", "UTF-8");
		String sap = Base64.encodeToString("{\"handler\":\"externalBrowser\",\"url\":\"https://example.org/c\"}".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		String[][] links = {
				// link, action, data (or MIME type, mail address, or handler and its link) of what it starts
				{ "https://example.org/talk.mp3", Intent.ACTION_VIEW, "audio/mp3" },
				{ BASE + "guide.pdf", Intent.ACTION_VIEW, BASE + "guide.pdf" },
				{ "lanmetra://phone?number=5551234567", Intent.ACTION_DIAL, "tel:5551234567" },
				{ "tel:555-123-4567", Intent.ACTION_DIAL, "tel:5551234567" },
				{ "lanmetra://email?subject=Hi&address=office@example.org&body=Text", Intent.ACTION_CHOOSER, "office@example.org" },
				{ "mailto:office@example.org?subject=Hello", Intent.ACTION_CHOOSER, "office@example.org" },
				{ "lanmetra://internalBrowser?link=" + other + "&showBrowserBar=1", null, "InternalBrowserHandler " + BASE + "other.html" },
				{ "lanmetra://internalBrowser?link=" + other + "&clickOpensExternalBrowser=1", Intent.ACTION_VIEW, BASE + "other.html" },
				{ "lanmetra://rss?link=" + URLEncoder.encode(BASE + "news.xml", "UTF-8") + "&title=News", null, "RssHandler " + BASE + "news.xml" },
				{ "vnd.youtube:abc123", Intent.ACTION_VIEW, "vnd.youtube:abc123" },
				{ "saphw88sf://sap/" + sap, Intent.ACTION_VIEW, "https://example.org/c" },
				{ "lanmetra://somethingElse", null, null } };
		for (String[] link : links)
		{
			assertTrue(link[0], client.shouldOverrideUrlLoading(web, link[0]));
			Intent intent = started();
			if (link[2] == null)
			{
				assertNull(link[0], intent);
				continue;
			}
			assertEquals(link[0], link[1], intent.getAction());
			Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
			NavigationHandler handler = intent.getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL);
			// Picks what to compare. For a chooser it is the first mail address of the inner
			// intent; for a handler intent, the handler's class name and feed link; otherwise the
			// MIME type if one is set, else the data. So the mp3 link is checked as audio/mp3, not
			// by its URL.
			String target = (inner != null) ? inner.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]
					: (handler != null) ? handler.getClass().getSimpleName() + " " + handler.getFeedUri()
					: (intent.getType() != null) ? intent.getType() : intent.getDataString();
			assertEquals(link[0], link[2], target);
		}
		// A plain page link is left to the WebView and starts nothing.
		assertFalse(client.shouldOverrideUrlLoading(web, BASE + "next.html"));
		assertNull(started());
	}

	@Test
	public void externalBrowserAndTheBrowserJsonStylesOpenInsideOrOutside()
	{
		app.tap("Visit us");
		assertEquals(Uri.parse("http://example.org/visit"), app.otherIntents.get(0).getData());
		assertFalse(app.foreground() instanceof BrowserActivity);

		((NavigationHandler) ActionHandler.CreateHandler("[{\"handler\":\"internalBrowser\",\"url\":\"https://example.org/a\",\"style\":\"external\"}]")).navigate(app.foreground());
		app.settle();
		assertEquals("https://example.org/a", app.otherIntents.get(1).getDataString());
		assertFalse(app.foreground() instanceof BrowserActivity);

		((NavigationHandler) ActionHandler.CreateHandler("[{\"handler\":\"externalBrowser\",\"url\":\"https://example.org/b\",\"style\":\"internal\",\"showBrowserControls\":true}]")).navigate(app.foreground());
		app.settle();
		WebView web = (WebView) app.foreground().findViewById(R.id.browser_webview);
		assertEquals("https://example.org/b", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://example.org/b");
		app.settle();
		assertTrue(app.foreground().findViewById(R.id.browser_bar).isShown());
	}

	@Test
	public void pdfOpensInTheDevicesViewer()
	{
		Activity main = app.foreground();
		app.tap("Guide");
		Intent pdf = app.otherIntents.get(0);
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals(BASE + "guide.pdf", pdf.getDataString());
		// The PDF goes out as a VIEW intent, and the very same main activity instance stays in
		// front.
		assertTrue(app.foreground() == main);
	}
}
