package com.lanmetra.thechurchapp.handlers.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.handlers.SiteFolder;
import com.lanmetra.thechurchapp.handlers.detail.MediaDetailActivity;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.TwitterClient;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sharing from a sermon's detail screen: the share menu of the action bar (the chooser's apps,
 * Copy Link, Open in browser), and the Twitter button: sign-in, the tweet with its shortened link
 * that the Twitter stand-in records, and signing out.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingTest
{
	private static final String SERVER = "https://api.appplatform.example";
	private static final String LINK = "https://ex.org/sermons/grace";

	@Rule
	public SiteFolder site = new SiteFolder();

	/** Starts the app and opens the sermon "Grace", whose detail feed holds the given elements. */
	private AppDriver openSermon(String detail) throws Exception
	{
		// The setup's structure_url is what points the app at structure.xml.
		site.write("apps/YOUR_APP_KEY/setup", "{\"constants\":{\"structure_url\":\"" + SERVER + "/structure.xml\"}}");
		site.write("structure.xml", "<structure><tabs><tab><name>Sermons</name><handlerandroid>table</handlerandroid><linkandroid>" + SERVER + "/sermons.xml</linkandroid></tab></tabs></structure>");
		site.write("sermons.xml", "<data><table><row><name>Grace</name><handler>mediadetail</handler><link>" + SERVER + "/grace.xml</link></row></table></data>");
		site.write("grace.xml", "<data><content><title>Grace Abounds</title>" + detail + "</content></data>");
		// These are the only username and password the Twitter server accepts.
		site.write("api.twitter.com/users", "jo secret\n");
		AppDriver app = new AppDriver(site.getRoot());
		app.launch(null);
		app.tap("Grace");
		return app;
	}

	/** Opens the share item of the action bar and gives the menu it shows. */
	private static Menu openShareMenu(AppDriver app)
	{
		// The item data is taken before the tap, because its submenu is what the tap shows.
		MenuItemImpl share = ((ActionMenuItemView) app.find("menuitem_share")).getItemData();
		app.tap("menuitem_share");
		return share.getSubMenu();
	}

	/** Chooses the entry with the given title, as a finger would. */
	private static void choose(AppDriver app, Menu menu, String title)
	{
		for (int i = 0; i < menu.size(); i++)
		{
			if (title.equals(String.valueOf(menu.getItem(i).getTitle())))
			{
				((MenuItemImpl) menu.getItem(i)).invoke();
				app.settle();
				return;
			}
		}
		throw new AssertionError("no menu entry " + title);
	}

	private static Menu seeAll(Menu menu)
	{
		for (int i = 0; i < menu.size(); i++)
		{
			if (menu.getItem(i).hasSubMenu())
			{
				return menu.getItem(i).getSubMenu();
			}
		}
		throw new AssertionError("no See All entry");
	}

	/**
	 * The view once it shows: the Twitter and bit.ly requests run on threads of their own, so the
	 * app is settled again while the answer is still on its way (at most 20 s).
	 */
	private static View await(AppDriver app, String textOrId)
	{
		// After 20 s this gives null, so a view that never shows fails the caller's assertion.
		long deadline = System.currentTimeMillis() + 20000;
		View view;
		while ((view = app.find(textOrId)) == null && System.currentTimeMillis() < deadline)
		{
			app.settle();
		}
		return view;
	}

	private static void signIn(AppDriver app, String username, String password)
	{
		((EditText) app.find("username")).setText(username);
		((EditText) app.find("password")).setText(password);
		app.tap("Sign In");
	}

	@Test
	public void shareMenuSendsTheTextAndLinkCopiesAndOpensTheLink() throws Exception
	{
		// five apps on the device take shared text: four show at once, the rest under See All
		for (int i = 1; i <= 5; i++)
		{
			ComponentName component = new ComponentName("org.example.app" + i, "org.example.app" + i + ".Share");
			IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
			filter.addDataType("text/plain");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
		}
		AppDriver app = openSermon("<actionsheet><action><handler>defaultShare</handler><body>Listen</body><raw_url>" + LINK + "</raw_url></action></actionsheet>");

		choose(app, openShareMenu(app), "org.example.app1.Share");
		// This is the first intent to leave the app in this test.
		Intent sent = app.otherIntents.get(0);
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("org.example.app1", sent.getComponent().getPackageName());
		// The share text is the body and the raw_url, joined by one space.
		assertEquals("Listen " + LINK, sent.getStringExtra(Intent.EXTRA_TEXT));

		choose(app, openShareMenu(app), "Copy Link");
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Copied " + LINK, ShadowToast.getTextOfLatestToast());
		assertTrue(app.foreground() instanceof MediaDetailActivity);

		// "Open in browser" is listed only under See All.
		choose(app, seeAll(openShareMenu(app)), "Open in browser");
		Intent browser = app.otherIntents.get(1);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(LINK, browser.getDataString());
	}

	@Test
	public void tweetsWithTheShortenedLinkOnceSignedIn() throws Exception
	{
		AppDriver app = openSermon("<sharing><twitter><url>" + LINK + "</url><post>Listen to this</post></twitter></sharing>");
		app.tap("twitter");

		// a wrong password is refused: the form stays, without the password
		signIn(app, "jo", "guess");
		assertNotNull(await(app, "Sign In Failed"));
		// The failed sign-in clears the password field, and no user is left signed in.
		assertEquals("", ((EditText) app.find("password")).getText().toString());
		assertFalse(new TwitterClient(null).isLoggedIn());

		signIn(app, "jo", "secret");
		assertNotNull(await(app, "Hello, jo"));
		assertNotNull(await(app, "Listen to this http://bit.ly/1"));
		// 140 − 30 characters ("Listen to this " plus the 15-character short link) = 110.
		assertEquals("110", ((TextView) app.find("count")).getText().toString());

		app.tap("Tweet");
		assertNotNull(await(app, "Grace Abounds"));
		// The status is sent form-encoded.
		assertEquals(Arrays.asList("status=Listen+to+this+http%3A%2F%2Fbit.ly%2F1"), app.server.posted("/1.1/statuses/update.json"));
		assertEquals("Your tweet has been posted.", ShadowToast.getTextOfLatestToast());
		assertTrue(app.foreground() instanceof MediaDetailActivity);
	}

	@Test
	public void countTurnsRedPastTheLimitAndSigningOutForgetsTheUser() throws Exception
	{
		AppDriver app = openSermon("<sharing><twitter><post>Listen to this</post></twitter></sharing>");
		app.tap("twitter");
		signIn(app, "jo", "secret");
		TextView count = (TextView) await(app, "count");
		// There is no url, so nothing is added: 140 − 14 characters of "Listen to this" = 126.
		assertEquals("126", count.getText().toString());
		((EditText) app.find("text")).setText(String.join("", Collections.nCopies(15, "0123456789")));
		assertEquals("-10", count.getText().toString());
		assertEquals(app.foreground().getResources().getColor(R.color.error_red), count.getCurrentTextColor());

		app.tap("Sign out");
		assertFalse(new TwitterClient(null).isLoggedIn());
		assertTrue(app.foreground() instanceof MediaDetailActivity);
		app.tap("twitter");
		assertNotNull(app.find("Sign In"));
	}
}
