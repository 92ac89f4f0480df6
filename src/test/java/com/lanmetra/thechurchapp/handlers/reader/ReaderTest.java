package com.lanmetra.thechurchapp.handlers.reader;

import static com.lanmetra.thechurchapp.handlers.browser.ContentSite.BASE;
import static com.lanmetra.thechurchapp.handlers.browser.ContentSite.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.thechurchapp.handlers.browser.ContentSite;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reader opened from a table row: posts in pages with a drawer listing them, read state and
 * the selected page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest
{
	private static final String POST = "{\"title\":\"%s\",\"subtitle\":\"Jo\",\"actions\":[{\"type\":\"content\",\"handler\":\"browser\",\"url\":\"" + BASE + "%s.json\"}]}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AppDriver app;

	@Before
	public void launch() throws Exception
	{
		app = new AppDriver(ContentSite.write(folder.getRoot(), row("Blog", "reader", BASE + "blog.json"),
				"blog.json", "{\"title\":\"Blog\",\"items\":[" + String.format(POST, "Post one", "1") + "," + String.format(POST, "Post two", "2") + "," + String.format(POST, "Post three", "3") + "]}",
				"1.json", "{\"title\":\"Post one\",\"contentUrl\":\"" + BASE + "1.html\"}", "2.json", "{\"title\":\"Post two\",\"contentUrl\":\"" + BASE + "2.html\"}",
				"3.json", "{\"title\":\"Post three\",\"contentUrl\":\"" + BASE + "3.html\"}"));
		app.launch(null);
		app.tap("Blog");
	}

	/** The web view of the reader page that loaded the URL. */
	private ReaderWebView page(String url)
	{
		ViewPager pager = (ViewPager) app.foreground().findViewById(R.id.viewPager);
		for (int i = 0; i < pager.getChildCount(); i++)
		{
			ReaderWebView web = (ReaderWebView) pager.getChildAt(i).findViewById(R.id.reader_webview);
			if (url.equals(shadowOf(web).getLastLoadedUrl()))
			{
				return web;
			}
		}
		throw new AssertionError("no page loaded " + url);
	}

	/** Taps the button that opens the drawer, and draws the screen as a device's frames would, which slides the drawer in. */
	private void openDrawer() throws Exception
	{
		app.tap("drawer_menu_button");
		app.screenshot(folder.newFile());
	}

	private ReaderFragment reader()
	{
		return (ReaderFragment) ((FragmentActivity) app.foreground()).getSupportFragmentManager().findFragmentByTag(FragmentHostActivity.FRAGMENT_CONTENT);
	}

	/** The alpha of the post's title in the drawer list: 0.5 once read. */
	private float titleAlpha(int index)
	{
		return reader().findRowView(index).findViewById(R.id.row_name).getAlpha();
	}

	@Test
	public void readerShowsEachPostInAPageAndOpensItsLinksOutside() throws Exception
	{
		assertTrue(app.foreground() instanceof FullscreenFragmentActivity);
		ReaderWebView first = page(BASE + "1.html");
		assertEquals("session-7", shadowOf(first).getLastAdditionalHttpHeaders().get("sap-session-id"));
		page(BASE + "2.html");
		openDrawer();
		assertTrue(app.find("Post one") != null && app.find("Post two") != null);
		View spinner = ((View) first.getParent()).findViewById(R.id.reader_spinner_large);
		assertEquals(View.VISIBLE, spinner.getVisibility());

		// Before the post has loaded, its own redirects stay in the page; after, links open outside.
		assertFalse(shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, BASE + "1b.html"));
		shadowOf(first).getWebViewClient().onPageFinished(first, BASE + "1.html");
		app.settle();
		assertEquals(View.GONE, spinner.getVisibility());
		assertTrue(shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, "https://example.org/more"));
		app.settle();
		Intent outside = app.otherIntents.get(app.otherIntents.size() - 1);
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("https://example.org/more", outside.getDataString());

	}

	@Test
	public void theFirstPostStartsSelectedAndPostsLeftBehindStayRead() throws Exception
	{
		ReaderFragment reader = reader();
		assertEquals(0, reader.readerHandler.selectedIndex);
		// The selected post's page finishing hides the chrome; it looks the post up by the selection.
		ReaderWebView first = page(BASE + "1.html");
		shadowOf(first).getWebViewClient().onPageFinished(first, BASE + "1.html");
		app.settle();
		assertFalse(((FullscreenFragmentActivity) app.foreground()).isActionBarShowing());
		assertTrue(app.find("drawer_menu_button") == null);

		// A tap on the page brings the chrome back (for 3 s).
		long now = SystemClock.uptimeMillis();
		first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		first.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		openDrawer();
		assertEquals(1.0f, titleAlpha(0), 0);
		app.tap("Post two");
		assertEquals(1, reader.readerHandler.selectedIndex);
		assertEquals(1, ((ViewPager) app.foreground().findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals(0.5f, titleAlpha(0), 0);

		// Opened again, the reader starts on the first post and remembers that the second was read.
		app.back();
		app.tap("Blog");
		assertEquals(0, reader().readerHandler.selectedIndex);
		assertEquals(1.0f, titleAlpha(0), 0);
		assertEquals(0.5f, titleAlpha(1), 0);
	}

	@Test
	public void aPageBuiltAgainWhileItsPostDownloadsShowsThePost() throws Exception
	{
		// Paged away and back before the third post's feed arrives, the page is built anew.
		ViewPager pager = (ViewPager) app.foreground().findViewById(R.id.viewPager);
		pager.setCurrentItem(2, false);
		pager.setCurrentItem(0, false);
		pager.setCurrentItem(2, false);
		app.settle();
		page(BASE + "3.html");
	}
}
