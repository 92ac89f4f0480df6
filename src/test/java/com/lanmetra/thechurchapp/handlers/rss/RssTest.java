/*
 * Tests the RSS list screen and the feed parsing behind it. The UI test writes a site whose table
 * row points at an RSS feed, opens that row, checks each list row's summary, date and unread flag,
 * then opens an item in the internal browser. The parser tests feed RSS 2.0 and Atom text straight
 * into a parser and handler pair and check the fields of each parsed item.
 */
package com.lanmetra.thechurchapp.handlers.rss;

import static com.lanmetra.thechurchapp.handlers.browser.ContentSite.BASE;
import static com.lanmetra.thechurchapp.handlers.browser.ContentSite.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.handlers.browser.BrowserActivity;
import com.lanmetra.thechurchapp.handlers.browser.ContentSite;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The RSS list opened from a table row, and the RSS 2.0 and Atom parsing it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class RssTest
{
	/**
	 * The first item fills every field: escaped HTML description, CDATA content, creator and
	 * pubDate. The second has only a title and a plain content element, so its link, author and
	 * date must not carry over from the first.
	 */
	private static final String RSS = "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\""
			+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><channel><title>Church News</title>"
			+ "<item><title>Sunday Recap</title><link>https://example.org/posts/1</link><description>&lt;p&gt;What we &lt;b&gt;heard&lt;/b&gt;.&lt;/p&gt;</description>"
			+ "<content:encoded><![CDATA[<p>Full body</p>]]></content:encoded><dc:creator>Pastor Jo</dc:creator><pubDate>Sun, 05 Mar 2017 10:00:00 +0000</pubDate></item>"
			+ "<item><title>Youth Camp</title><content>Sign up.</content></item></channel></rss>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The parser reports into the handler, which collects the items in its messages list; reading
	 * it after parse returns gives every item in feed order.
	 */
	private static List<FeedItem> parse(String feed)
	{
		RssHandler handler = new RssHandler();
		new RssParser().parse(feed, handler);
		return handler.messages;
	}

	/** The view of the RSS row with that title. */
	private static View rowView(AppDriver app, String title, int id)
	{
		// Climbs three parents from the title's text view up to the row, then finds the wanted
		// view there; this depends on how deeply the row layout nests its title.
		return ((View) app.find(title).getParent().getParent().getParent()).findViewById(id);
	}

	private static String text(AppDriver app, String title, int id)
	{
		return ((TextView) rowView(app, title, id)).getText().toString().trim();
	}

	@Test
	public void rssListShowsItemsAndOpensOneInTheInternalBrowser() throws Exception
	{
		AppDriver app = new AppDriver(ContentSite.write(folder.getRoot(), row("News", "rss", "feed://api.appplatform.example/news.xml"), "news.xml", RSS));
		app.launch(null);
		app.tap("News");
		// The description's escaped markup is shown as plain text, without tags.
		assertEquals("What we heard.", text(app, "Sunday Recap", R.id.item_summary));
		assertEquals("March 5", text(app, "Sunday Recap", R.id.item_date));
		assertEquals(View.VISIBLE, rowView(app, "Sunday Recap", R.id.item_viewed_flag).getVisibility());

		app.tap("Sunday Recap");
		assertTrue(app.foreground() instanceof BrowserActivity);
		String url = shadowOf((WebView) app.foreground().findViewById(R.id.browser_webview)).getLastLoadedUrl();
		// The browser is given a data URL; everything after the first comma is Base64, decoded
		// here as UTF-8 to get the generated page.
		String html = new String(Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT), "UTF-8");
		assertTrue(html, html.contains(">Sunday Recap</a></h1>") && html.contains("Pastor Jo") && html.contains("<p>Full body</p>"));

		app.back();
		// Only the opened item loses its unread flag; the other item keeps its flag.
		assertEquals(View.INVISIBLE, rowView(app, "Sunday Recap", R.id.item_viewed_flag).getVisibility());
		assertEquals(View.VISIBLE, rowView(app, "Youth Camp", R.id.item_viewed_flag).getVisibility());
	}

	@Test
	public void rssItemsKeepOnlyTheirOwnFields()
	{
		List<FeedItem> items = parse(RSS);
		assertEquals(2, items.size());
		assertEquals("https://example.org/posts/1", items.get(0).getLink().toString());
		assertEquals("Pastor Jo", items.get(0).getAuthor());
		// The pubDate carries a +0000 offset, so this is its instant in epoch milliseconds with no
		// shift.
		assertEquals(1488708000000L, items.get(0).getDate().getTime());
		assertEquals("<p>Full body</p>", items.get(0).getBestContent());
		assertEquals("Youth Camp", items.get(1).getTitle());
		assertNull(items.get(1).getLink());
		// A missing author reads as an empty string, while a missing link or date reads as null.
		assertEquals("", items.get(1).getAuthor());
		assertNull(items.get(1).getDate());
		assertEquals("Sign up.", items.get(1).getSummary());
	}

	@Test
	public void atomEntriesTakeTheAlternateLinkAndRfc3339Dates()
	{
		// Each entry has a self link before or after the alternate one; only the alternate link's
		// href may become the item link.
		String entry = "<entry><title>%s</title><link rel=\"alternate\" href=\"https://example.org/%s\"/><link rel=\"self\" href=\"https://example.org/self\"/>"
				+ "<author><name>Jo</name></author><published>2017-03-05T10:00:00%s</published><content type=\"html\">&lt;p&gt;Body&lt;/p&gt;</content></entry>";
		// Suffixes Z, +00:00 and .000+0000 all name the same UTC instant, so all three dates must
		// match. The fourth entry gives its link as text and has no date.
		List<FeedItem> items = parse("<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Blog</title>"
				+ String.format(entry, "One", "1", "Z") + String.format(entry, "Two", "2", "+00:00") + String.format(entry, "Three", "3", ".000+0000")
				+ "<entry><title>Four</title><link>https://example.org/4</link></entry></feed>");
		assertEquals(4, items.size());
		for (int i = 0; i < 3; i++)
		{
			assertEquals("https://example.org/" + (i + 1), items.get(i).getLink().toString());
			assertEquals("Jo", items.get(i).getAuthor());
			assertEquals(1488708000000L, items.get(i).getDate().getTime());
			assertEquals("Body", items.get(i).getSummary().trim());
		}
		assertEquals("https://example.org/4", items.get(3).getLink().toString());
		assertNull(items.get(3).getDate());
		// An item with a link still gets a linked title heading in its HTML even without a date.
		assertTrue(items.get(3).toHtml().contains(">Four</a></h1>"));
	}
}
