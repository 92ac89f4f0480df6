/*
 * Tests the subtabs screen and its feed parsing. The UI test writes a site with five XML tabs,
 * opens it through Feeds, and switches tabs while checking which content shows. The parser test
 * checks which tab elements count as data, and that a JSON items list yields tabs with grid or
 * list handlers.
 */
package com.lanmetra.thechurchapp.handlers.subtabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TabWidget;
import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.handlers.grid.GridHandler;
import com.lanmetra.thechurchapp.handlers.table.Feeds;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The subtabs screen (handler "subtabs"): a tab per feed tab (four at most), each showing its
 * handler's screen, and SubtabsParser's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtabsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static SubtabsHandler parse(String feed)
	{
		return Feeds.parse(new SubtabsHandler(), feed);
	}

	private static String tab(String name, String handler, String path)
	{
		// Builds one XML tab whose url points at the test host plus the given path.
		return "<tab><name>" + name + "</name><handler>" + handler + "</handler><url>" + Feeds.HOST + path + "</url><short_url>http://ex.org/" + path + "</short_url></tab>";
	}

	@Test
	public void eachTabShowsItsHandlersScreen() throws Exception
	{
		// Five tabs are given: the third names an unknown handler, and the fourth and fifth reuse
		// existing feeds.
		AppDriver app = new AppDriver(Feeds.site(folder,
				"subtabs", "<subtabs>" + tab("Sermons", "table", "sermons") + tab("Events", "list", "events") + tab("Broken", "nosuch", "x")
						+ tab("Fourth", "table", "sermons") + tab("Fifth", "table", "events") + "</subtabs>",
				"sermons", "<data><table><row><name>Week 1</name></row></table></data>",
				"events", "<data><table><row><name>Picnic</name></row></table></data>"));
		Feeds.open(app, "subtabs", "subtabs");

		// Only four tabs are built, so the fifth tab's name never appears.
		assertEquals(4, ((TabWidget) app.find("tabs")).getTabCount());
		assertNull(app.find("Fifth"));
		// The first tab is selected on open and shows the sermons feed.
		assertNotNull(app.find("Week 1"));

		app.tap("Events");
		assertNotNull(app.find("Picnic"));
		assertNull(app.find("Week 1"));

		// A tab whose handler is unknown shows the error screen.
		app.tap("Broken");
		assertNull(app.find("Picnic"));
		assertNotNull(app.find("error_title"));

		app.tap("Sermons");
		// The view dump is the failure message, showing the screen if the row is missing.
		assertNotNull(app.dump(), app.find("Week 1"));
		assertNull(app.find("error_title"));
	}

	@Test
	public void tabsNeedNameAndHandlerAndMayBeJson()
	{
		// A tab without a handler, a tab without a name, and an empty list each leave the handler
		// without data.
		assertFalse(parse("<subtabs><tab><name>Video</name><url>http://feeds.example.org/v.xml</url></tab></subtabs>").hasData());
		assertFalse(parse("<subtabs><tab><handler>list</handler></tab></subtabs>").hasData());
		assertFalse(parse("<subtabs/>").hasData());

		// In JSON, each item's title names the tab and its first action gives the handler and feed
		// URL.
		SubtabsHandler json = parse("{\"items\":[{\"title\":\"Video\",\"actions\":[{\"handler\":\"grid\",\"url\":\"http://feeds.example.org/video.json\"}]},"
				+ "{\"title\":\"Audio\",\"actions\":[{\"handler\":\"list\",\"url\":\"http://feeds.example.org/audio.json\"}]}]}");
		assertTrue(json.hasData());
		assertEquals(2, json.tabs.size());
		assertEquals("Video", json.tabs.get(0).getName());
		assertTrue(json.tabs.get(0).getNavigationHandler() instanceof GridHandler);
		assertEquals("http://feeds.example.org/video.json", json.tabs.get(0).getNavigationHandler().getFeedUri().toString());
	}
}
