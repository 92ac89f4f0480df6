/*
 * Tests the app detail screen that a table row opens. The first test opens FEED through
 * DetailSite, checks which texts are shown, taps rows to check the outgoing phone and email
 * intents, the in-app browser and Start. The second test runs AppDetailParser straight into an
 * AppDetailHandler to check when otherFields is read, and that escaped markup in a value is
 * decoded.
 */
package com.lanmetra.thechurchapp.handlers.appDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.SubAppMainActivity;
import com.lanmetra.thechurchapp.handlers.browser.BrowserActivity;
import com.lanmetra.thechurchapp.handlers.detail.DetailSite;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app detail screen opened from a table row: the app, its other-field rows and what each does,
 * and Start; and the rows the feed must have.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDetailTest
{
	/**
	 * Four other fields: three with handlers (phone, email, internalBrowser) and one, Founded,
	 * with only a value. The count 4 and index 3 below rely on this order.
	 */
	private static final String FEED = "<data><header><iconprerendered>true</iconprerendered></header><content>"
			+ "<title>Youth App</title><appkey>YOUTH_KEY</appkey><description>Our youth app.</description>"
			+ "<alternativerows><row>Version 2</row><row>Free</row></alternativerows><otherfields>"
			+ "<field><name>Phone</name><value>555-1234</value><handler>phone</handler><params><number>5551234</number></params></field>"
			+ "<field><name>Email</name><value>youth@example.org</value><handler>email</handler>"
			+ "<params><address>youth@example.org</address><subject>Hi</subject><body>Hello</body></params></field>"
			+ "<field><name>Website</name><value>example.org</value><handler>internalBrowser</handler><link>" + DetailSite.URL + "site</link></field>"
			+ "<field><name>Founded</name><value>1999</value></field>"
			+ "</otherfields></content></data>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void theAppShowsItsFieldsWhoseRowsActAndStartOpensIt() throws Exception
	{
		AppDriver app = DetailSite.open(folder.getRoot(), "appDetail", FEED, "apps/YOUTH_KEY/setup", DetailSite.SETUP);
		for (String text : new String[] { "Youth App", "Version 2", "Free", "founded", "1999" })
		{
			assertNotNull(text, app.find(text));
		}
		// The description is in the feed but is not shown on the screen.
		assertNull(app.find("Our youth app."));

		app.tap("phone");
		// The tel: address is built from the params number 5551234, not from the displayed value
		// 555-1234.
		assertEquals("tel:5551234", app.otherIntents.get(0).getDataString());
		app.tap("email");
		// The second outgoing intent wraps the email intent in EXTRA_INTENT; address, subject and
		// body come from the field's params.
		Intent email = app.otherIntents.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("youth@example.org", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Hi", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Hello", email.getStringExtra(Intent.EXTRA_TEXT));
		app.tap("website");
		assertEquals(BrowserActivity.class, app.foreground().getClass());
		// Returns from the browser to the detail screen so that Start can be tapped.
		app.back();

		app.tap("Start");
		assertEquals(SubAppMainActivity.class, app.foreground().getClass());
		// The sub-app is started with the feed's appkey as its "appKey" extra.
		assertEquals("YOUTH_KEY", app.foreground().getIntent().getStringExtra("appKey"));
	}

	@Test
	public void withoutAlternativeRowsTheOtherFieldsAreNotRead()
	{
		AppDetailHandler handler = new AppDetailHandler();
		// The greedy regex removes the whole alternativerows element; without it the parser leaves
		// otherFields null even though the fields are in the feed.
		new AppDetailParser().parse(FEED.replaceAll("<alternativerows>.*</alternativerows>", ""), handler);
		assertEquals("Youth App", handler.app.title);
		assertNull(handler.app.otherFields);

		// Reusing the same handler shows that a full parse fills in otherFields that the previous
		// parse left null.
		new AppDetailParser().parse(FEED, handler);
		assertEquals(4, handler.app.otherFields.size());

		// markup characters in a value come through as its text
		new AppDetailParser().parse(FEED.replace("<value>1999</value>", "<value>&lt;1999 &amp; on&gt;</value>"), handler);
		// Index 3 is Founded; &lt;, &amp; and &gt; arrive as <, & and >.
		assertEquals("<1999 & on>", handler.app.otherFields.get(3).value);
	}
}
