/*
 * Robolectric tests of the More screen. The first test writes a site into a temporary folder with
 * SiteFiles, launches it through AppDriver and checks the description, the button order, the
 * banner and where each tap leads. The second test calls FeedLoaded on MoreHandler directly with a
 * JSON feed and an XML feed.
 */
package com.lanmetra.thechurchapp.handlers.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.TextView;
import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.handlers.SiteFiles;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.widgets.SlideShowImageView;
import java.time.Duration;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreTest
{
	/**
	 * Each test gets a fresh site root, which SiteFiles writes into and AppDriver is given.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private void write(String path, String text) throws Exception
	{
		SiteFiles.write(folder.getRoot(), path, text);
	}

	/**
	 * Joins the text of each child with "|" so that a row's button order is checked in one
	 * assertEquals. Every child must be a TextView, or the cast fails.
	 */
	private static String texts(ViewGroup group)
	{
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++)
		{
			out.append(i > 0 ? "|" : "").append(((TextView) group.getChildAt(i)).getText());
		}
		return out.toString();
	}

	/**
	 * The newest intent that AppDriver recorded in otherIntents. It throws if none has been
	 * recorded.
	 */
	private Intent lastOutside(AppDriver app)
	{
		return app.otherIntents.get(app.otherIntents.size() - 1);
	}

	@Test
	public void moreTabShowsItsFeedAndEveryButtonOpensItsHandler() throws Exception
	{
		// One tab, "About", with handler moreInfo. Its feed URL's path matches the file written
		// next.
		SiteFiles.tabs(folder.getRoot(), SiteFiles.tab("About", "moreInfo", "https://api.appplatform.example/feeds/more.xml"));
		// The map, give, facebook and twitter elements become buttons ahead of the prebuttons, as
		// the check of more_pre_buttons expects. The d:images entry points at a file that is never
		// written. The post button's android-specific name, handler and link are the ones used:
		// "Contact us" opens the http contact page, not the mailto link.
		write("feeds/more.xml", "<data xmlns:d=\"http://dashboard.thechurchapp.org/platform/feeds/schemas/double/\">"
				+ "<header><title>About Us</title></header><content><description>Welcome to Example Church.</description>"
				+ "<map>https://api.appplatform.example/feeds/locations.xml</map><give>https://give.example/</give>"
				+ "<facebook>https://www.facebook.com/example</facebook><twitter>https://twitter.com/example</twitter>"
				+ "<images><image>https://api.appplatform.example/img/banner.png</image><image>https://api.appplatform.example/img/banner2.png</image></images>"
				+ "<d:images><image>https://api.appplatform.example/img/missing.png</image></d:images>"
				+ "<prebuttons><button><name>Our Staff</name><handler>internalBrowser</handler><link>http://www.example.org/staff</link></button></prebuttons>"
				+ "<postbuttons><button><name>Contact</name><nameandroid>Contact us</nameandroid><handler>email</handler>"
				+ "<handlerandroid>externalBrowser</handlerandroid><link>mailto:info@example.org</link>"
				+ "<linkandroid>http://www.example.org/contact</linkandroid></button></postbuttons></content></data>");
		// The feed behind View Map. Its single location's name is looked for after that tap.
		write("feeds/locations.xml", "<data><header><title>Our Campuses</title></header><location><name>Main Campus</name>"
				+ "<address><line>100 Main St</line></address></location></data>");
		// A 1x1 PNG banner.
		byte[] png = java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
		// The banner files are written under the same paths as their URLs.
		SiteFiles.write(folder.getRoot(), "img/banner.png", png);
		SiteFiles.write(folder.getRoot(), "img/banner2.png", png);
		AppDriver app = new AppDriver(folder.getRoot());
		app.launch(null);

		assertEquals("Welcome to Example Church.", ((TextView) app.find("more_description")).getText().toString());
		assertEquals("View Map|Give|Facebook|Twitter|Our Staff", texts((ViewGroup) app.find("more_pre_buttons")));
		assertEquals("Contact us", texts((ViewGroup) app.find("more_post_buttons")));
		SlideShowImageView banner = (SlideShowImageView) app.find("more_banner");
		// Two bitmaps, one for each written banner file; the d:images entry adds none.
		assertEquals(2, banner.getBitmapCollection().size());
		assertNull(app.find("logo_loader"));

		// Each tap is checked through the newest outside intent, so each of these taps must add
		// one, the internalBrowser button's included.
		app.tap("Give");
		assertEquals(Intent.ACTION_VIEW, lastOutside(app).getAction());
		assertEquals("https://give.example/", lastOutside(app).getDataString());
		app.tap("Our Staff");
		assertEquals("http://www.example.org/staff", lastOutside(app).getDataString());
		app.tap("Contact us");
		assertEquals("http://www.example.org/contact", lastOutside(app).getDataString());

		// The map opens in FragmentHostActivity and lists the campus from locations.xml.
		app.tap("View Map");
		assertEquals(FragmentHostActivity.class, app.foreground().getClass());
		assertNotNull(app.find("Main Campus"));

		// The banner's slides turn every 10 s while it is on screen, and stop when its screen is gone.
		app.back();
		// Back on the More screen, child 0 of the banner is its ImageSwitcher. With two slides one
		// turn flips 0 to 1 or 1 to 0, hence the expected 1 - shown.
		ImageSwitcher slides = (ImageSwitcher) banner.getChildAt(0);
		int shown = slides.getDisplayedChild();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(1 - shown, slides.getDisplayedChild());
		app.back();
		// After the second back another 10 s passes, and the slide must still equal the one after
		// the first turn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(1 - shown, slides.getDisplayedChild());
	}

	@Test
	public void feedRules()
	{
		// JSON: the description comes from "body" and the buttons from the item groups.
		MoreHandler json = new MoreHandler();
		// "body" gives the description, and the group at position 0 is read through getButtons(0).
		// The action's url becomes the button handler's feed source.
		json.FeedLoaded("{\"title\":\"About Us\",\"body\":\"Welcome.\",\"itemGroups\":[{\"position\":0,\"items\":["
				+ "{\"title\":\"Our Staff\",\"actions\":{\"handler\":\"internalBrowser\",\"url\":\"http://www.example.org/staff\"}}]}]}");
		assertTrue(json.hasData());
		assertEquals("Welcome.", json.description);
		List<NavigationItem> buttons = json.getButtons(0);
		assertEquals("Our Staff", buttons.get(0).getName());
		assertEquals("http://www.example.org/staff", buttons.get(0).getNavigationHandler().getFeedSource());

		// XML: a button without a name fails the feed.
		MoreHandler broken = new MoreHandler();
		// The button has a handler but no name, so the whole feed is marked DOWNLOAD_FAILED and no
		// buttons are kept.
		broken.FeedLoaded("<data><header><title>About Us</title></header><content><prebuttons><button>"
				+ "<handler>internalBrowser</handler></button></prebuttons></content></data>");
		assertEquals(ActionHandler.DataState.DOWNLOAD_FAILED, broken.dataState);
		assertFalse(broken.hasButtons());
	}
}
