/*
 * Tests the table screen under Robolectric in three cases. In the first, an XML feed is the only
 * tab of MainActivity. In the second, a JSON feed has a featured header and a row with an unknown
 * handler. In the third, a tablet configuration opens TableGridFragment. Each test passes only its
 * table feed to site(). The setup, the structure, the second-level feed "w1" and a PNG copied from
 * the app assets are the same every time. AppDriver launches from that folder, taps views by text
 * or id, and reports the foreground activity.
 */
package com.lanmetra.thechurchapp.handlers.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.handlers.audio.NowPlayingActivity;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The table screen (TableHandler → TableFragment, on a tablet TableGridFragment) as a tab and in
 * FragmentHostActivity, from XML and JSON feeds.
 */
@RunWith(RobolectricTestRunner.class)
public class TableScreenTest
{
	/**
	 * Every URL is HOST plus a file name written into the site root.
	 */
	private static final String HOST = "https://api.appplatform.example/";
	/**
	 * The setup names "s" as the structure file.
	 */
	private static final String SETUP = "{\"constants\":{\"structure_url\":\"" + HOST + "s\"}}";
	/**
	 * Every row link here opens WEEK_1, and its title "Week one" and row "Part A" show that the
	 * next screen loaded.
	 */
	private static final String WEEK_1 = "<data><header><title>Week one</title></header><table><row><name>Part A</name></row></table></data>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A site with one tab showing the table "t", the row feed "w1" and the image "i.png". */
	private File site(String table) throws Exception
	{
		File root = folder.newFolder();
		// The directory is created first because Files.write does not create missing parent
		// directories.
		new File(root, "apps/YOUR_APP_KEY").mkdirs();
		Files.write(new File(root, "apps/YOUR_APP_KEY/setup").toPath(), SETUP.getBytes("UTF-8"));
		Files.write(new File(root, "s").toPath(), ("<structure><tabs><tab><name>Sermons</name><handler>table</handler><url>" + HOST
				+ "t</url></tab></tabs></structure>").getBytes("UTF-8"));
		Files.write(new File(root, "t").toPath(), table.getBytes("UTF-8"));
		Files.write(new File(root, "w1").toPath(), WEEK_1.getBytes("UTF-8"));
		// A real PNG from the app's assets, resolved against the working directory, gives the
		// image loader decodable bytes for i.png.
		Files.copy(Paths.get("src/main/assets/LocalCache/logo_loader.png"), new File(root, "i.png").toPath());
		return root;
	}

	private static String title(AppDriver app)
	{
		// The title text is the R.id.text child inside the actionbar_title view.
		return ((TextView) app.find("actionbar_title").findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void xmlTableShowsFeaturedPagesRowsAndImagesAndARowOpensItsHandler() throws Exception
	{
		AppDriver app = new AppDriver(site("<data><header><title>Sermons</title>"
				+ "<firstfeatured><title>Easter</title><subtitle>Watch now</subtitle><image>" + HOST + "i.png</image></firstfeatured>"
				+ "<secondfeatured><title>Good Friday</title></secondfeatured></header>"
				+ "<table><row><name>Week 1</name><alternative>Pastor Smith</alternative><icon>" + HOST + "i.png</icon>"
				+ "<handler>table</handler><link>" + HOST + "w1</link></row></table></data>"));
		app.launch(null);

		assertNotNull(app.find("Easter"));
		assertNotNull(app.find("Watch now"));
		assertNotNull(app.find("Good Friday"));
		// The two featured blocks, firstfeatured and secondfeatured, give two dots.
		assertEquals(2, ((ViewGroup) app.find("indicator")).getChildCount());
		assertNotNull(app.find("Pastor Smith"));
		// The thumbnail arrives asynchronously. The loop polls up to 20 times, sleeping 100 ms and
		// settling each time (about 2 s), before checking that a drawable was set.
		for (int i = 0; i < 20 && app.find("row_thumbnail") == null; i++)
		{
			Thread.sleep(100);
			app.settle();
		}
		assertNotNull(((ImageView) app.find("row_thumbnail")).getDrawable());

		app.tap("Week 1");
		assertTrue(app.foreground() instanceof FragmentHostActivity);
		assertNotNull(app.find("Part A"));
		assertEquals("Week one", title(app));

		// A back key-down event closes the hosted table and returns to MainActivity.
		app.foreground().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.settle();
		assertTrue(app.foreground() instanceof MainActivity);
	}

	@Test
	public void jsonTableRowsAndFeaturedItemOpenTheirHandlersOrTellTheContentIsMissing() throws Exception
	{
		// The header style "featured" turns its one item, Easter, into a featured page. The row
		// "Broken" has handler "nosuch", which no handler answers to.
		AppDriver app = new AppDriver(site("{\"title\":\"All\",\"header\":{\"title\":\"Sermons\",\"style\":\"featured\",\"items\":["
				+ "{\"title\":\"Easter\",\"actions\":[{\"handler\":\"table\",\"url\":\"" + HOST + "w1\"}]}]},"
				+ "\"items\":[{\"title\":\"Week 1\",\"subtitle\":\"Pastor Smith\",\"actions\":[{\"handler\":\"table\",\"url\":\"" + HOST + "w1\"}]},"
				+ "{\"title\":\"Broken\",\"actions\":[{\"handler\":\"nosuch\"}]}]}"));
		app.launch(null);

		assertNotNull(app.find("Pastor Smith"));
		// Tapping "Broken" opens nothing. MainActivity stays in front and the
		// error_handler_content toast is shown.
		app.tap("Broken");
		assertTrue(app.foreground() instanceof MainActivity);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_handler_content), ShadowToast.getTextOfLatestToast());

		app.tap("Easter");
		assertTrue(app.foreground() instanceof FragmentHostActivity);
		assertNotNull(app.find("Part A"));
		// The hosted table screen has a nowPlayingButton that opens NowPlayingActivity.
		app.tap("nowPlayingButton");
		assertTrue(app.foreground() instanceof NowPlayingActivity);
	}

	@Test
	@Config(qualifiers = "sw600dp-w800dp-h1280dp-large")
	public void tabletShowsTheTableAsAGridWhoseCellsOpenTheirHandlers() throws Exception
	{
		AppDriver app = new AppDriver(site("<data><table><row><name>Week 1</name><icon>" + HOST + "i.png</icon>"
				+ "<handler>table</handler><link>" + HOST + "w1</link></row></table></data>"));
		// The table is started from the handler's own intent rather than as a tab, and is checked
		// through the FRAGMENT_CONTENT fragment tag.
		app.start(NavigationHandler.CreateHandler("table", HOST + "t").getIntent(RuntimeEnvironment.getApplication()));

		assertTrue(((FragmentActivity) app.foreground()).getSupportFragmentManager().findFragmentByTag(FragmentHostActivity.FRAGMENT_CONTENT) instanceof TableGridFragment);
		app.tap("Week 1");
		assertNotNull(app.find("Part A"));
	}
}
