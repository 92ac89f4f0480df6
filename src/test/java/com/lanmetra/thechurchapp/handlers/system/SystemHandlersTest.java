/*
 * Checks under Robolectric that tapping an email or phone row in a table tab starts an outside app
 * only when the row's action carries an address or a number. It writes three linked files into a
 * SiteFolder: a setup, a structure with one table tab, and a JSON feed. It then launches the app
 * through AppDriver and taps rows by their title. Each intent AppDriver records in otherIntents is
 * read back in the order it was started.
 */
package com.lanmetra.thechurchapp.handlers.system;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.handlers.SiteFolder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The email and phone rows of a table: a send chooser with the address, subject and body, the
 * dialer with the number; without an address or a number nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemHandlersTest
{
	/**
	 * The setup, structure and feed URLs all start with SERVER, and the path after it matches a
	 * file name written below.
	 */
	private static final String SERVER = "https://api.appplatform.example";

	@Rule
	public SiteFolder site = new SiteFolder();

	@Test
	public void emailAndPhoneRowsOpenTheirAppsOnlyWithTheirData() throws Exception
	{
		// The setup points at structure.xml, whose single table tab points at contact.json; launch
		// follows this chain.
		site.write("apps/YOUR_APP_KEY/setup", "{\"constants\":{\"structure_url\":\"" + SERVER + "/structure.xml\"}}");
		site.write("structure.xml", "<structure><tabs><tab><name>Contact</name><handlerandroid>table</handlerandroid><linkandroid>" + SERVER + "/contact.json</linkandroid></tab></tabs></structure>");
		site.write("contact.json", "{\"items\":["
				+ "{\"title\":\"Write to us\",\"actions\":[{\"handler\":\"email\",\"address\":\"office@ex.org\",\"subject\":\"Hi\",\"body\":\"Text\"}]},"
				+ "{\"title\":\"Call us\",\"actions\":[{\"handler\":\"phone\",\"number\":\"(555) 123-4567\"}]},"
				+ "{\"title\":\"No address\",\"actions\":[{\"handler\":\"email\",\"subject\":\"Hi\"}]},"
				+ "{\"title\":\"No number\",\"actions\":[{\"handler\":\"phone\"}]}]}");
		AppDriver app = new AppDriver(site.getRoot());
		Activity main = app.launch(null);

		app.tap("Write to us");
		// Index 0 is the first outside intent. The email row wraps its send intent in a chooser,
		// so the send intent is read from EXTRA_INTENT.
		Intent chooser = app.otherIntents.get(0);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { "office@ex.org" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Hi", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Text", email.getStringExtra(Intent.EXTRA_TEXT));

		app.tap("Call us");
		Intent dial = app.otherIntents.get(1);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dialer URI keeps only the digits, so "(555) 123-4567" becomes tel:5551234567.
		assertEquals("tel:5551234567", dial.getDataString());

		app.tap("No address");
		app.tap("No number");
		// The count is still two after the last two taps. A row without an address or a number
		// starts nothing, and the main activity stays in front.
		assertEquals(2, app.otherIntents.size());
		assertSame(main, app.foreground());
	}
}
