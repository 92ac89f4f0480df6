/*
 * Opens the event detail screen through DetailSite with handler "eventDetail" under three map
 * setups, and checks the date rules of EventDetailParser and EventDetailHandler directly. The
 * chosen map provider lives in LocationUtil's private static mapProvider. Tests set it by
 * reflection, and the After method resets it together with Play services availability so nothing
 * carries into the next test. Expected times come from time(), which uses the default time zone,
 * matching the local times the screen and calendar intent use.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import static com.lanmetra.thechurchapp.handlers.detail.DetailSite.URL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.CalendarContract;
import android.widget.ImageView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.dataObjects.EventItem;
import com.lanmetra.thechurchapp.handlers.browser.BrowserActivity;
import com.lanmetra.thechurchapp.handlers.detail.DetailSite;
import com.lanmetra.util.LocationUtil;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The event detail screen opened from a table row (with a map, with directions when no map can be
 * shown, and in the Amazon map activity), and the date rules of its events.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDetailTest
{
	/**
	 * One event with an image, a date with start and end times, an email, a phone, a located
	 * place, and two fields. The second field carries a phone handler with its own number.
	 */
	private static final String FEED = "<data><content><title>Fall Picnic</title><image>" + URL + "e.png</image>"
			+ "<eventdate>2014-09-14</eventdate><eventdates><starttime>11:00 AM</starttime><endtime>3:00 PM</endtime></eventdates>"
			+ "<description>Bring a dish.</description><signup>" + URL + "signup</signup>"
			+ "<emailaddress>events@example.org</emailaddress><tel>555-123-4567</tel>"
			+ "<location><name>City Park</name><firstline>100 Main St</firstline><latitude>39.78</latitude><longitude>-89.65</longitude></location>"
			+ "<field><name>Cost</name><value>Free</value></field>"
			+ "<field><name>Host</name><value>Youth group</value><handler>phone</handler><params><number>555 1234</number></params></field>"
			+ "</content></data>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Puts availability back to SUCCESS and mapProvider to UNKNOWN after every test.
	 */
	@After
	public void restoreMapProvider() throws Exception
	{
		GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
		mapProvider(LocationUtil.MapProvider.UNKNOWN);
	}

	@Test
	public void theEventShowsItsRowsAndEachRowDoesItsJob() throws Exception
	{
		// Writing detail/e.png lets the image resolve, and both the artwork and background_artwork
		// views must end up with a bitmap.
		AppDriver app = DetailSite.open(folder.getRoot(), "eventDetail", FEED, "detail/e.png", "PNG");
		assertNotNull(((BitmapDrawable) ((ImageView) app.find("artwork")).getDrawable()).getBitmap());
		assertNotNull(((BitmapDrawable) ((ImageView) app.find("background_artwork")).getDrawable()).getBitmap());
		assertNotNull(app.find("Fall Picnic"));
		assertNotNull(app.find("City Park"));
		// The date row joins eventdate with the start and end times into one line.
		assertNotNull(app.find("Sun, Sep 14, 2014, 11:00 AM - 3:00 PM"));
		assertNotNull(app.find("Free"));

		// The calendar row sends ACTION_INSERT. The expected begin is 11:00 and end 15:00 local on
		// 14 Sep 2014, not all day, with the title, description and a location holding the first
		// address line.
		app.tap("calendar");
		Intent calendar = app.otherIntents.get(0);
		assertEquals(Intent.ACTION_INSERT, calendar.getAction());
		assertEquals(time(2014, 9, 14, 11), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(time(2014, 9, 14, 15), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		assertFalse(calendar.getBooleanExtra(CalendarContract.Events.ALL_DAY, true));
		assertEquals("Fall Picnic", calendar.getStringExtra(CalendarContract.Events.TITLE));
		assertEquals("Bring a dish.", calendar.getStringExtra(CalendarContract.Events.DESCRIPTION));
		assertTrue(calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION).contains("100 Main St"));

		// Each tap adds the next outside intent, so indexes 1 to 4 follow tap order: map, email
		// chooser, Phone, Host.
		app.tap("mapClickView");
		assertTrue(app.otherIntents.get(1).getDataString().startsWith("http://maps.google.com/maps?q="));
		app.tap("Email");
		Intent email = app.otherIntents.get(2).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("events@example.org", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		app.tap("Phone");
		// Dashes are dropped from the number: 555-123-4567 gives tel:5551234567. Host uses the
		// number from its own params, and its space is dropped too: "555 1234" gives tel:5551234.
		assertEquals("tel:5551234567", app.otherIntents.get(3).getDataString());
		app.tap("Host");
		assertEquals("tel:5551234", app.otherIntents.get(4).getDataString());
		// Link, which comes from signup, opens inside the app in BrowserActivity.
		app.tap("Link");
		assertEquals(BrowserActivity.class, app.foreground().getClass());
	}

	@Test
	public void withoutAMapProviderTheMapGivesWayToDirections() throws Exception
	{
		// Play services missing (any result but SUCCESS), and no Amazon maps either.
		GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS + 1);
		// With no map provider, the location name shown with the map is absent. A Directions row
		// takes its place and opens a maps link instead.
		AppDriver app = DetailSite.open(folder.getRoot(), "eventDetail", FEED);
		assertEquals(LocationUtil.MapProvider.NONE, LocationUtil.getMapProvider());
		assertNull(app.find("City Park"));
		app.tap("Directions");
		assertTrue(app.otherIntents.get(0).getDataString().startsWith("http://maps.google.com/maps?q="));
	}

	@Test
	public void withAmazonMapsTheEventOpensInTheAmazonMapActivity() throws Exception
	{
		// No Amazon maps exist here, so the provider check is answered as on an Amazon device.
		mapProvider(LocationUtil.MapProvider.AMAZON);
		// With AMAZON set, opening the row lands in AmazonEventMapActivity instead of the detail
		// screen. The title, the place and a working Phone row are still there.
		AppDriver app = DetailSite.open(folder.getRoot(), "eventDetail", FEED);
		assertEquals(AmazonEventMapActivity.class, app.foreground().getClass());
		assertNotNull(app.find("Fall Picnic"));
		assertNotNull(app.find("City Park"));
		app.tap("Phone");
		assertEquals("tel:5551234567", app.otherIntents.get(0).getDataString());
	}

	@Test
	public void eventDatesFollowTheLegacyFieldsAndTheJsonForm()
	{
		// When both are given, eventdate wins over date, so the start is 14 Sep and not 1 Jan
		// 2015. With no times the event is all day, and its calendar end is the next midnight.
		EventItem allDay = parse("<eventdate>2014-09-14</eventdate><date>2015-01-01</date>").events.get(0);
		assertTrue(allDay.allDay);
		assertEquals(new Date(time(2014, 9, 14, 0)), allDay.startDate);
		assertEquals(new Date(time(2014, 9, 15, 0)), allDay.getCalendarEndDate());
		assertEquals("Sun, Sep 14, 2014", allDay.getDateDescription());

		// An enddate carries the end over to the next day, from 9:30 PM on the 14th to 1:00 AM on
		// the 15th. The description then names both days.
		EventItem days = parse("<date>2014-09-14</date><eventdates><starttime>9:30 PM</starttime><enddate>2014-09-15</enddate><endtime>1:00 AM</endtime></eventdates>").events.get(0);
		assertFalse(days.allDay);
		assertEquals(new Date(time(2014, 9, 15, 1)), days.getCalendarEndDate());
		assertEquals("Sun, Sep 14, 2014, 9:30 PM - Mon, Sep 15, 2014, 1:00 AM", days.getDateDescription());

		// A start time with no end gives a one-hour event: 10:00 ends at 11:00.
		EventItem open = parse("<date>2014-09-14</date><eventdates><starttime>10:00</starttime></eventdates>").events.get(0);
		assertEquals(new Date(time(2014, 9, 14, 11)), open.getCalendarEndDate());

		// Content with no date fields leaves events null, not an empty list.
		assertNull(parse("<title>No date</title>").events);

		EventDetailHandler json = new EventDetailHandler();
		// The JSON times are UTC. Only the four-hour span is compared, so this check does not
		// depend on the time zone.
		json.FeedLoaded("{\"title\":\"Picnic\",\"events\":[{\"startDate\":\"2014-09-14T11:00:00Z\",\"endDate\":\"2014-09-14T15:00:00Z\",\"allDay\":false}]}");
		EventItem event = json.events.get(0);
		assertEquals(4 * 3600000L, event.getCalendarEndDate().getTime() - event.startDate.getTime());
		assertFalse(event.allDay);
	}

	private static EventDetailHandler parse(String content)
	{
		EventDetailHandler handler = new EventDetailHandler();
		new EventDetailParser().parse("<data><content>" + content + "</content></data>", handler);
		return handler;
	}

	/**
	 * The month argument is 1-based and turned into GregorianCalendar's 0-based month. For
	 * example, time(2014, 9, 14, 15) is 14 Sep 2014 at 15:00 in the default zone.
	 */
	private static long time(int year, int month, int day, int hour)
	{
		return new GregorianCalendar(year, month - 1, day, hour, 0).getTimeInMillis();
	}

	/**
	 * Sets LocationUtil's private static mapProvider field through reflection; the null target
	 * works because the field is static.
	 */
	private static void mapProvider(LocationUtil.MapProvider provider) throws Exception
	{
		Field field = LocationUtil.class.getDeclaredField("mapProvider");
		field.setAccessible(true);
		field.set(null, provider);
	}
}
