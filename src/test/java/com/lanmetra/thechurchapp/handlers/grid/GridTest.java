/*
 * Tests the "grid" handler in two ways. First it opens a site built by Feeds.site with AppDriver,
 * checking where cells land and what a tap does. Then it parses feeds with Feeds.parse into a bare
 * GridHandler. settings() builds one two-row table whose only varying part is grid-titleposition,
 * so each title mode is checked on the same rows.
 */
package com.lanmetra.thechurchapp.handlers.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.handlers.table.Feeds;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The grid screen (handler "grid"): cells with their titles placed as the feed says, a tap that
 * opens the cell's handler, and GridParser's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class GridTest
{
	/**
	 * Gives each test a fresh folder for the site Feeds.site writes.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static GridHandler parse(String feed)
	{
		return Feeds.parse(new GridHandler(), feed);
	}

	/**
	 * Returns a view's on-screen position as {x, y}, used to compare where cells land.
	 */
	private static int[] at(View view)
	{
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location;
	}

	/**
	 * Row A has both an image and an icon, while row B has only an icon; the thumbnail checks rely
	 * on this difference.
	 */
	private static String settings(String titlePosition)
	{
		return "<data><table><tablesettings><grid-titleposition>" + titlePosition + "</grid-titleposition></tablesettings>"
				+ "<row><title>A</title><image>http://img.example.org/a.jpg</image><icon>http://img.example.org/a.png</icon></row>"
				+ "<row><title>B</title><icon>http://img.example.org/b.png</icon></row></table></data>";
	}

	@Test
	public void gridShowsCellsInColumnsAndATapOpensTheCellsHandler() throws Exception
	{
		// Feeds.site takes path and feed pairs, here "grid" and "events". Only Series A has a
		// handler: a table over the events feed.
		AppDriver app = new AppDriver(Feeds.site(folder,
				"grid", "<data><table><tablesettings><grid-titleposition>overlay</grid-titleposition></tablesettings>"
						+ "<row><title>Series A</title><handler>table</handler><link>" + Feeds.HOST + "events</link></row>"
						+ "<row><title>Series B</title></row><row><title>Series C</title></row></table></data>",
				"events", "<data><table><row><name>Picnic</name></row></table></data>"));
		// Opens the grid tab; the screen it shows must be a FragmentHostActivity.
		assertTrue(Feeds.open(app, "grid", "grid") instanceof FragmentHostActivity);

		// Overlay: the title is drawn on the image, two cells to a row on a 320 px screen.
		assertEquals(R.id.grid_indicator_name, app.find("Series A").getId());
		// A and B share a y position with B to the right of A, and C starts a new row further
		// down.
		int[] a = at(app.find("Series A"));
		int[] b = at(app.find("Series B"));
		int[] c = at(app.find("Series C"));
		assertTrue(a[1] == b[1] && b[0] > a[0]);
		assertTrue(c[1] > a[1]);

		// A cell without a handler says so. Taps closer than 1.5 s apart are dropped, so the next
		// one waits.
		app.tap("Series B");
		// Series B has no handler, so the tap shows the error_handler_content toast instead of
		// opening anything.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_handler_content), ShadowToast.getTextOfLatestToast());
		Thread.sleep(1600);
		app.tap("Series A");
		// app.dump() is the failure message. Picnic comes from the events table that Series A
		// opens.
		assertNotNull(app.dump(), app.find("Picnic"));
	}

	@Test
	public void titlePositionAndThumbnailFollowTheFeed()
	{
		// "none" hides titles, "overlay" shows them on the image, and an empty value falls back to
		// showing them below.
		GridHandler none = parse(settings("none"));
		assertFalse(none.isRowTitleVisible);
		assertFalse(none.isRowTitleBelow);
		GridHandler overlay = parse(settings("overlay"));
		assertTrue(overlay.isRowTitleVisible);
		assertFalse(overlay.isRowTitleBelow);
		GridHandler below = parse(settings(""));
		assertTrue(below.isRowTitleVisible);
		assertTrue(below.isRowTitleBelow);

		// The row's image is the thumbnail; without one, its icon.
		assertEquals("A", none.tableRows.get(0).getName());
		assertEquals("http://img.example.org/a.jpg", none.tableRows.get(0).getThumbnailUrl().toString());
		assertEquals("http://img.example.org/b.png", none.tableRows.get(1).getThumbnailUrl().toString());
	}

	@Test
	public void feedNeedsATableAndMayBeJson()
	{
		// Rows placed directly under data, without a table element, give no data.
		assertFalse(parse("<data><row><title>A</title></row></data>").hasData());

		// In the JSON form, the image with width 120 is the one returned for that width. The
		// "list" action turns into a TableHandler on the action's URL. With no title position
		// given, titles are visible and below.
		GridHandler json = parse("{\"title\":\"All\",\"items\":[{\"title\":\"A\",\"images\":[{\"url\":\"http://img.example.org/a.jpg\",\"width\":120}],"
				+ "\"actions\":[{\"handler\":\"list\",\"url\":\"http://feeds.example.org/a.json\"}]}]}");
		assertTrue(json.hasData());
		TableRow row = json.tableRows.get(0);
		assertEquals("A", row.getName());
		assertEquals("http://img.example.org/a.jpg", row.getOptimalUrlForWidth(120).toString());
		assertTrue(row.getHandler() instanceof TableHandler);
		assertEquals("http://feeds.example.org/a.json", row.getHandler().getFeedUri().toString());
		assertTrue(json.isRowTitleVisible && json.isRowTitleBelow);
	}
}
