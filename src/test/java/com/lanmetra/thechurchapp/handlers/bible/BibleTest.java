/*
 * Robolectric tests drive the Bible reader through a whole app built from files in a temporary
 * folder. setUp writes a tab list holding the Bible tab and its feed, registers a hook that gives
 * action bars a title view, and only then creates the AppDriver. The first two tests launch the
 * app, call the reader's WebView client callbacks by hand in place of a renderer, and check which
 * URL loads, what title shows and which activity is in front. The last test calls the feed and
 * list parsers directly on strings, with no app running.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.handlers.SiteFiles;
import com.lanmetra.thechurchapp.handlers.audio.AudioHandler;
import com.lanmetra.thechurchapp.handlers.audio.NowPlayingActivity;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.widgets.FadingTextView;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BibleTest
{
	/**
	 * Each test gets a fresh root; write, setUp and the AppDriver all work against it, so files
	 * written by one test never reach another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The tab's feed link ends in feeds/bible.xml, the same path setUp writes the feed to under
	 * the root. titleOpensBooksChaptersAndTranslations appends a second tab entry to this string,
	 * so a tab list is a plain concatenation of entries.
	 */
	private static final String BIBLE_TAB = SiteFiles.tab("Bible", "bible", "https://api.appplatform.example/feeds/bible.xml");

	private AppDriver app;

	/**
	 * The path is relative to the temporary root and may include folders, as in
	 * bible/playlist/ENG/ESV/John.xml.
	 */
	private void write(String path, String text) throws Exception
	{
		SiteFiles.write(folder.getRoot(), path, text);
	}

	/** A site whose only tab is the Bible reader, at John 3 of ENG/ESV. */
	@Before
	public void setUp() throws Exception
	{
		// The second test overwrites this tab list after setUp but before launch, and still
		// expects two tabs, so the tests rely on the files being read at launch and not when the
		// AppDriver is built.
		SiteFiles.tabs(folder.getRoot(), BIBLE_TAB);
		write("feeds/bible.xml", "<data><organizationid>42</organizationid><organization>Example Church</organization>"
				+ "<chaptertoload>http://bible.example/ENG/ESV/John/3</chaptertoload>"
				+ "<languagetoload>ENG</languagetoload><versiontoload>ESV</versiontoload></data>");
		// The hook must be registered before any activity exists, so this call has to come before
		// the AppDriver is built and launched.
		showTitleViews();
		app = new AppDriver(folder.getRoot());
	}

	/**
	 * Gives each activity with an action bar the title view (a FadingTextView with the id
	 * actionbar_title) that MainActivity and FragmentHostActivity look for, as the app's theme is
	 * to supply it; does nothing where the activity has one already.
	 */
	private static void showTitleViews()
	{
		// Registering on the application makes the hook fire for every activity created later in
		// the test, including the book list and the player.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
		{
			@Override
			public void onActivityCreated(Activity activity, Bundle state)
			{
				// Only an AppCompatActivity has a support action bar; any other activity gets null
				// here and is skipped.
				ActionBar bar = (activity instanceof AppCompatActivity) ? ((AppCompatActivity) activity).getSupportActionBar() : null;
				// The null check on the title id keeps the hook from adding a second title view
				// where the layout already has one.
				if (bar != null && activity.findViewById(R.id.actionbar_title) == null)
				{
					FadingTextView title = new FadingTextView(activity);
					title.setId(R.id.actionbar_title);
					bar.setCustomView(title);
					// A custom view set on an ActionBar is not displayed until custom display is
					// enabled, so both calls are needed.
					bar.setDisplayShowCustomEnabled(true);
				}
			}

			// The interface requires these callbacks; only creation matters here, so they are left
			// empty.
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
	}

	/**
	 * Looks in whichever activity is in front; if that activity has no reader WebView, the cast
	 * result is null, so call this only while the reader is showing.
	 */
	private WebView webView()
	{
		return (WebView) app.foreground().findViewById(R.id.bible_webview);
	}

	private String title()
	{
		// The title view is expected to hold a child with the id text, and that child's text is
		// what the test reads.
		return ((android.widget.TextView) app.foreground().findViewById(R.id.actionbar_title).findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void readerLoadsTheChapterFollowsThePageAndPlaysItsAudio() throws Exception
	{
		app.launch(null);
		WebView page = webView();
		// The URL comes straight from the feed's chapter link, as traced in setUp.
		assertEquals("http://content.example/bible/auto/ENG/ESV/John/3", shadowOf(page).getLastLoadedUrl());
		assertEquals("John 3", title());

		// The page has loaded: the client asks it for the book's title through its own link scheme.
		WebViewClient client = shadowOf(page).getWebViewClient();
		client.onPageFinished(page, "http://content.example/bible/auto/ENG/ESV/John/3");
		// The javascript URL asks the page for bookTitle("John") and sends the answer back as an
		// fcbhbible:newchapter link, which then reaches shouldOverrideUrlLoading.
		assertEquals("javascript:document.location = 'fcbhbible:newchapter:' + bookTitle(\"John\") + ':3'", shadowOf(page).getLastLoadedUrl());

		// The page reports the chapter the reader moved to; other links load as usual.
		assertTrue(client.shouldOverrideUrlLoading(page, "fcbhbible:newchapter:The%20Gospel%20of%20John:4"));
		assertEquals("The Gospel of John 4", title());
		// An ordinary http link returns false, so the WebView follows it itself.
		assertFalse(client.shouldOverrideUrlLoading(page, "http://content.example/bible/auto/ENG/ESV/John/5"));
		// This is the four-argument error callback, with -2 as its error code; after settling, the
		// test expects an error screen to be findable.
		client.onReceivedError(page, -2, "offline", "http://content.example/bible/auto/ENG/ESV/John/5");
		app.settle();
		assertNotNull(app.find("error_title"));

		// The page's audio link opens the player at the chapter's track (chapter 4 is track 3).
		write("bible/playlist/ENG/ESV/John.xml", "<data><songs>"
				+ "<song><name>John 1</name><link>http://content.example/a/1.mp3</link></song>"
				+ "<song><name>John 2</name><link>http://content.example/a/2.mp3</link></song>"
				+ "<song><name>John 3</name><link>http://content.example/a/3.mp3</link></song>"
				+ "<song><name>John 4</name><link>http://content.example/a/4.mp3</link></song></songs></data>");
		// Of the four songs, the zero-based index 3 is "John 4", which is why the handler is named
		// "audio 3". Its feed is the playlist's path under content.example with playlist=true
		// added.
		assertTrue(client.shouldOverrideUrlLoading(page, "fcbhbible:playlist:John:4"));
		app.settle();
		Activity player = app.foreground();
		assertEquals(NowPlayingActivity.class, player.getClass());
		// The player receives its handler as a parcelable extra under KEY_HANDLER_PARCEL.
		AudioHandler audio = (AudioHandler) player.getIntent().getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL);
		assertEquals("audio 3", audio.getHandlerName());
		assertEquals("http://content.example/bible/playlist/ENG/ESV/John.xml?playlist=true", audio.getFeedSource());
	}
	private void tapTitle()
	{
		// The tappable part is the child with the id button inside the title view. Settling lets
		// the screen it opens come to the front before the caller looks.
		app.foreground().findViewById(R.id.actionbar_title).findViewById(R.id.button).performClick();
		app.settle();
	}

	@Test
	public void titleOpensBooksChaptersAndTranslations() throws Exception
	{
		// The second tab is a table whose only row opens the bible handler with the same feed link
		// as the Bible tab.
		SiteFiles.tabs(folder.getRoot(), BIBLE_TAB + SiteFiles.tab("Plans", "table", "https://api.appplatform.example/feeds/plans.xml"));
		write("feeds/plans.xml", "<data><header><title>Plans</title></header><table><row><name>Reading plan</name><handler>bible</handler>"
				+ "<link>https://api.appplatform.example/feeds/bible.xml</link></row></table></data>");
		// Chapters are written only for Rom, so the chapter list is only requested after a book is
		// chosen.
		write("bible/books/ENG/ESV.json", "{\"books\":[{\"book_id\":\"John\",\"book_name\":\"John\"},{\"book_id\":\"Rom\",\"book_name\":\"Romans\"}]}");
		write("bible/chapters/ENG/ESV/Rom.json", "{\"chapters\":[{\"chapter_id\":\"1\",\"chapter_name\":\"Chapter 1\",\"default\":\"true\"},"
				+ "{\"chapter_id\":\"2\",\"chapter_name\":\"Chapter 2\",\"default\":\"false\"}]}");
		write("bible/translations/ENG.json", "{\"volumes\":[" + volume("ESV", "English Standard Version") + "," + volume("KJV", "King James Version") + "]}");
		app.launch(null);

		// In the Bible tab: book, then chapter.
		tapTitle();
		// The book list opens in FragmentHostActivity. Choosing a chapter returns to MainActivity,
		// and the URL uses book_id (Rom) while the title uses book_name (Romans).
		assertEquals(FragmentHostActivity.class, app.foreground().getClass());
		app.tap("Romans");
		app.tap("Chapter 2");
		assertEquals(MainActivity.class, app.foreground().getClass());
		assertEquals("http://content.example/bible/auto/ENG/ESV/Rom/2", shadowOf(webView()).getLastLoadedUrl());
		assertEquals("Romans 2", title());

		// The reader opened from a row: translation.
		app.tap("Plans");
		// Opened from the row, the reader starts again at the feed's John 3, unaffected by the
		// Romans 2 chosen in the tab.
		app.tap("Reading plan");
		assertEquals("http://content.example/bible/auto/ENG/ESV/John/3", shadowOf(webView()).getLastLoadedUrl());
		tapTitle();
		app.tap("Translations");
		// Picking a translation keeps the book and chapter and swaps only the version (ESV becomes
		// KJV). The reader stays in FragmentHostActivity instead of returning to MainActivity.
		app.tap("King James Version");
		assertEquals(FragmentHostActivity.class, app.foreground().getClass());
		assertEquals("http://content.example/bible/auto/ENG/KJV/John/3", shadowOf(webView()).getLastLoadedUrl());
	}

	/**
	 * Builds one entry of the translations list. Only the code and the name vary between entries:
	 * the test taps the name and expects the code in the loaded URL.
	 */
	private static String volume(String code, String name)
	{
		return "{\"dam_id\":\"ENG" + code + "N2ET\",\"fcbh_id\":\"ENG" + code + "\",\"volume_name\":\"" + code + " New Testament\",\"status\":\"live\","
				+ "\"expiration\":\"0000-00-00\",\"language_code\":\"ENG\",\"language_name\":\"English\",\"language_english\":\"English\","
				+ "\"language_iso\":\"eng\",\"language_iso_name\":\"English\",\"version_code\":\"" + code + "\",\"version_name\":\"" + name + "\",\"version_english\":\"" + name + "\","
				+ "\"collection_code\":\"NT\",\"collection_name\":\"New Testament\",\"updated_on\":\"2014-01-01\",\"right_to_left\":\"false\","
				+ "\"sku\":\"N2" + code + "\",\"media\":\"text\",\"media_type\":\"Drama\",\"delivery\":[\"mobile\"]}";
	}
	@Test
	public void parsersFollowTheirFeedRules()
	{
		BibleHandler bible = new BibleHandler();
		new BibleXmlParser().parse("<data><organizationid>7</organizationid><organization>Example Church</organization>"
				+ "<chaptertoload>http://bible.example/ENG/ESV/John</chaptertoload><languagetoload>ENG</languagetoload>"
				+ "<versiontoload>ESV</versiontoload></data>", bible);
		// The chapter link ends at the book with no chapter number, and the test expects the
		// handler to come out at Mark 1, not John.
		assertEquals("ENG/ESV/Mark/1 (Mark 1)", bible.toString());
		assertTrue(bible.shouldReloadBibleText);

		BibleHandler incomplete = new BibleHandler();
		// A feed without versiontoload must throw. The AssertionError is an Error, not a
		// RuntimeException, so it escapes the catch and fails the test if the feed is accepted.
		try
		{
			new BibleXmlParser().parse("<data><organizationid>7</organizationid><organization>Example Church</organization>"
					+ "<chaptertoload>http://bible.example/ENG/ESV/John/3</chaptertoload><languagetoload>ENG</languagetoload></data>", incomplete);
			throw new AssertionError("a feed without versiontoload was accepted");
		}
		catch (RuntimeException expected)
		{
			// After a failed parse the reload flag stays false.
			assertFalse(incomplete.shouldReloadBibleText);
		}

		// The lists: text that is no JSON object gives nothing, an object without items an empty
		// list, and an item without one of its keys is dropped.
		assertNull(new BibleChapterParser().parse("[]"));
		assertTrue(new BibleTranslationParser().parse("{}").isEmpty());
		// The surrounding spaces are accepted. Gen has no book_name and is dropped, leaving only
		// Exodus.
		List<BibleBook> books = new BibleBookParser().parse(" {\"books\":[{\"book_id\":\"Gen\"},{\"book_id\":\"Exod\",\"book_name\":\"Exodus\"}]} ");
		assertEquals(1, books.size());
		assertEquals("Exodus", books.get(0).bookName);
		// When books is not an array, the result is an empty list, not null.
		assertTrue(new BibleBookParser().parse("{\"books\":\"none\"}").isEmpty());
		assertNull(new BibleBookParser().parse("<html>Not found</html>"));
	}
}
