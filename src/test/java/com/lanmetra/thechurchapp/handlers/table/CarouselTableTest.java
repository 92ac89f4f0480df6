/*
 * Drives the carousel table through AppDriver on feeds written by Feeds.site and checks that each
 * pager page shows what its row points to. It also parses CarouselContentHandler directly from an
 * XML feed and a JSON feed. The first test moves the ViewPager with setCurrentItem and calls
 * settle after each move, so the page's feed loads before its views are looked up by text or id.
 */
package com.lanmetra.thechurchapp.handlers.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.FullscreenFragmentActivity;
import com.lanmetra.thechurchapp.handlers.common.ContentHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The carousel table (handler "carousel"): full-screen pages, one per row, each row's content
 * loaded through its carousel content handler (XML or JSON), its buttons and its share item.
 */
@RunWith(RobolectricTestRunner.class)
public class CarouselTableTest
{
	/**
	 * SLIDE_JSON serves two purposes: it is the feed for row "two" and the input of the parse
	 * test. It holds a body, one image 640 wide, one item whose table action opens the events
	 * feed, and an actionSheet whose defaultShare action supplies the sharing URL.
	 */
	private static final String SLIDE_JSON = "{\"body\":\"Second slide text\",\"images\":[{\"url\":\"http://img.example.org/two.jpg\",\"width\":640}],"
			+ "\"items\":[{\"title\":\"Read more\",\"actions\":[{\"handler\":\"table\",\"url\":\"" + Feeds.HOST + "events\"}]}],"
			+ "\"actionSheet\":{\"items\":[{\"actions\":[{\"handler\":\"defaultShare\",\"body\":\"Slide two\",\"url\":\"http://www.example.org/two\"}]}]}}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void pagesLoadTheirRowsContentWithButtonsAndShare() throws Exception
	{
		// Rows one and two have handler "nohandler", so their links load as carousel content. Row
		// three has the table handler, so its page shows only its name.
		AppDriver app = new AppDriver(Feeds.site(folder,
				"carousel", "<data><header><title>Welcome</title></header><table>"
						+ "<row><name>Slide one</name><handler>nohandler</handler><link>" + Feeds.HOST + "one</link></row>"
						+ "<row><name>Slide two</name><handler>nohandler</handler><link>" + Feeds.HOST + "two</link></row>"
						+ "<row><name>Slide three</name><handler>table</handler><link>" + Feeds.HOST + "events</link></row></table></data>",
				"one", "<data><content><image>http://img.example.org/one.jpg</image><description>First slide text</description></content></data>",
				"two", SLIDE_JSON,
				"events", "<data><table><row><name>Picnic</name></row></table></data>"));
		// Feeds.open navigates with handler "carousel" to HOST + "carousel" and returns the
		// foreground activity, which must be the full-screen one.
		assertTrue(Feeds.open(app, "carousel", "carousel") instanceof FullscreenFragmentActivity);

		// The first page's XML content; nothing to share there. One dot per row.
		assertNotNull(app.find("First slide text"));
		// The XML content of page one carries no share data, so the share item is absent.
		assertNull(app.find("menuitem_share"));
		// Three rows give three indicator dots.
		assertEquals(3, ((ViewGroup) app.find("indicator")).getChildCount());

		// The second page's JSON content brings its text, a button and the share item.
		ViewPager pager = (ViewPager) app.find("carousel_pager");
		pager.setCurrentItem(1);
		// settle lets the newly selected page fetch and parse its JSON feed before the lookup.
		app.settle();
		assertNotNull(app.find("Second slide text"));
		assertNotNull(app.find("menuitem_share"));

		// A row with a handler of its own is a page with just its name.
		pager.setCurrentItem(2);
		app.settle();
		assertNotNull(app.find("Slide three"));
		// No spinner is shown, because page three loads no feed.
		assertNull(app.find("carousel_spinner"));
		assertNull(app.find("menuitem_share"));

		// "Read more" sits on page two, next to the page now shown. Tapping it opens the events
		// table, whose row is Picnic; the dump is the failure message.
		app.tap("Read more");
		assertNotNull(app.dump(), app.find("Picnic"));
	}

	@Test
	public void carouselContentParsesXmlAndJson()
	{
		// The feed has a namespaced dbl:image beside the plain image, and the assertions below
		// expect the first parsed image URL to be the plain one.
		CarouselContentHandler xml = Feeds.parse((CarouselContentHandler) ContentHandler.CreateHandler("carousel", null), "<data xmlns:dbl=\"http://dashboard.thechurchapp.org/platform/feeds/schemas/double/\"><content>"
				+ "<dbl:image>http://img.example.org/s1@2x.jpg</dbl:image><image>http://img.example.org/s1.jpg</image>"
				+ "<description>Slide text</description></content></data>");
		assertTrue(xml.hasData());
		assertEquals("Slide text", xml.body);
		assertEquals("http://img.example.org/s1.jpg", xml.images.get(0).url.toString());

		// Feeds.parse hands the text to FeedLoaded, as a loaded feed would.
		CarouselContentHandler json = Feeds.parse(new CarouselContentHandler(), SLIDE_JSON);
		assertEquals("Second slide text", json.body);
		// With a single image listed 640 wide, asking for width 640 returns that image's URL.
		assertEquals("http://img.example.org/two.jpg", json.images.getOptimalUrlForWidth(640).toString());
		assertEquals("Read more", json.items.get(0).getName());
		NavigationHandler button = json.items.get(0).getNavigationHandler();
		// The item's table action becomes a TableHandler.
		assertTrue(button instanceof TableHandler);
		assertEquals("http://www.example.org/two", json.sharingData.getUrl());
	}
}
