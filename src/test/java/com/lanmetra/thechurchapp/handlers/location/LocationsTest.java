/*
 * Tests the locations tab under each map setup LocationUtil can report: a plain list without Play
 * services, a map with a drawer list and popup when Play services are present, and
 * AmazonLocationsMapActivity. It also tests XML and JSON parsing, sorting, distance formatting and
 * the directions link. setUp writes a one-tab site, clears LocationUtil's statics and pins the
 * default locale to US so distances read in miles; tearDown restores the saved locale. fixAt
 * delivers a network location through the shadow LocationManager, and list order and distances
 * change once it arrives.
 */
package com.lanmetra.thechurchapp.handlers.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.handlers.SiteFiles;
import com.lanmetra.util.LocationUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocationsTest
{
	/**
	 * Main has two address lines, a phone, a link and service times. North has one line and
	 * coordinates only. About 8.6 miles separate them.
	 */
	private static final String FEED = "<data><header><title>Our Campuses</title></header><content>"
			+ "<location><name>Main Campus</name><address><line>100 Main St</line><line>Springfield, IL 62701</line></address>"
			+ "<latitude>39.7817</latitude><longitude>-89.6501</longitude><phone>217-555-0100</phone>"
			+ "<link>http://www.example.org/main</link><servicetimes>Sundays 9:00 and 11:00 AM</servicetimes></location>"
			+ "<location><name>North Campus</name><address><line>5 North Rd</line></address>"
			+ "<latitude>39.9</latitude><longitude>-89.6</longitude></location></content></data>";

	/** Any result but SUCCESS: Play services are missing. */
	private static final int NO_PLAY_SERVICES = ConnectionResult.SUCCESS + 1;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A new driver is built in setUp for each test, after the site files exist.
	 */
	private AppDriver app;
	private Locale locale;

	/**
	 * A site whose only tab is the locations feed. LocationUtil keeps the map provider it found and
	 * its location manager in statics, which outlive a test's application: they start afresh.
	 */
	@Before
	public void setUp() throws Exception
	{
		// The caller's locale is kept so tearDown can put it back, since the sorting test changes
		// it more than once.
		locale = Locale.getDefault();
		Locale.setDefault(Locale.US);
		SiteFiles.tabs(folder.getRoot(), SiteFiles.tab("Campuses", "locations", "https://api.appplatform.example/feeds/locations.xml"));
		SiteFiles.write(folder.getRoot(), "feeds/locations.xml", FEED);
		ReflectionHelpers.setStaticField(LocationUtil.class, "instance", null);
		ReflectionHelpers.setStaticField(LocationUtil.class, "mapProvider", LocationUtil.MapProvider.UNKNOWN);
		GooglePlayServicesUtil.setAvailability(ConnectionResult.SUCCESS);
		app = new AppDriver(folder.getRoot());
	}

	@After
	public void tearDown()
	{
		Locale.setDefault(locale);
	}

	/**
	 * The fix is stamped with the current time so it counts as fresh. It goes through
	 * Robolectric's LocationManager shadow.
	 */
	private static void fixAt(double latitude, double longitude)
	{
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		android.location.Location fix = new android.location.Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(fix);
	}

	private String text(String id)
	{
		return ((TextView) app.find(id)).getText().toString();
	}

	/**
	 * The detail screen is hosted in FragmentHostActivity and must show a directions view, the
	 * given title and the joined address.
	 */
	private void assertDetailOf(String title, String address)
	{
		assertEquals(FragmentHostActivity.class, app.foreground().getClass());
		assertNotNull(app.find("directions"));
		assertEquals(title, text("title"));
		assertEquals(address, text("address"));
	}

	@Test
	public void withoutPlayServicesTheListSortsByDistanceAndOpensTheDetail() throws Exception
	{
		// Without Play services the tab is a plain list in title order, with no distance views
		// until a fix arrives.
		GooglePlayServicesUtil.setAvailability(NO_PLAY_SERVICES);
		app.launch(null);
		ListView list = (ListView) app.find("list");
		assertEquals("Main Campus", ((Location) list.getItemAtPosition(0)).title);
		assertNull(app.find("distance"));

		// A fix at North's own coordinates moves North to the top at 0.0 mi, with Main at 8.6 mi.
		// settle() lets the update reach the list.
		fixAt(39.9, -89.6);
		app.settle();
		assertEquals("North Campus", ((Location) list.getItemAtPosition(0)).title);
		assertEquals("0.0 mi", ((TextView) list.getChildAt(0).findViewById(com.lanmetra.thechurchapp.s_HW88SF.R.id.distance)).getText().toString());
		assertEquals("8.6 mi", ((TextView) list.getChildAt(1).findViewById(com.lanmetra.thechurchapp.s_HW88SF.R.id.distance)).getText().toString());

		app.tap("Main Campus");
		assertDetailOf("Main Campus", "100 Main St Springfield, IL 62701");
		assertNotNull(app.find("Sundays 9:00 and 11:00 AM"));
		app.tap("Directions");
		Intent directions = app.otherIntents.get(app.otherIntents.size() - 1);
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// In this link saddr is the fix and daddr is the URL-encoded complete address (spaces
		// become +, the comma becomes %2C). sll is the target's coordinates, with six decimals for
		// each coordinate.
		assertEquals("http://maps.google.com/maps?saddr=39.900000,-89.600000&daddr=100+Main+St+Springfield%2C+IL+62701&sll=39.781700,-89.650100",
				directions.getDataString());
		// The phone row drops the dashes: 217-555-0100 gives tel:2175550100.
		app.tap("217-555-0100");
		assertEquals("tel:2175550100", app.otherIntents.get(app.otherIntents.size() - 1).getDataString());

		app.back();
		app.tap("North Campus");
		assertDetailOf("North Campus", "5 North Rd");
	}

	@Test
	public void withPlayServicesTheMapSelectsAPinAndOpensItsDetail() throws Exception
	{
		// setUp leaves Play services available, so the tab shows a map, and List opens the drawer
		// that lists the locations.
		app.launch(null);
		// The drawer slides open as it is drawn, which Robolectric does not do: its list is clicked
		// where it lies.
		app.tap("List");
		ListView list = (ListView) app.foreground().findViewById(android.R.id.list);
		// Clicking item 1, North Campus, selects its pin and fills the shared popup.
		list.performItemClick(list.getChildAt(1), 1, 1);
		app.settle();
		View popup = app.find("locationPopup");
		assertEquals("North Campus", ((TextView) popup.findViewById(com.lanmetra.thechurchapp.s_HW88SF.R.id.title)).getText().toString());

		// Tapping Main Campus retitles the same popup view. Tapping the popup then opens Main's
		// detail.
		app.tap("Main Campus");
		assertEquals("Main Campus", ((TextView) popup.findViewById(com.lanmetra.thechurchapp.s_HW88SF.R.id.title)).getText().toString());
		app.tap("locationPopup");
		assertDetailOf("Main Campus", "100 Main St Springfield, IL 62701");
	}

	@Test
	public void withAmazonMapsTheMapIsItsOwnActivity() throws Exception
	{
		// The Amazon maps stand-in has no MapView class for getMapProvider to find: the test says
		// what it would have found.
		GooglePlayServicesUtil.setAvailability(NO_PLAY_SERVICES);
		// Without Play services and with AMAZON set, opening a row leads to
		// AmazonLocationsMapActivity.
		ReflectionHelpers.setStaticField(LocationUtil.class, "mapProvider", LocationUtil.MapProvider.AMAZON);
		app.launch(null);
		app.tap("North Campus");
		assertEquals(AmazonLocationsMapActivity.class, app.foreground().getClass());
		// The map is the first child of contentContainer, and its first child holds two children,
		// matching the feed's two locations.
		ViewGroup map = (ViewGroup) ((ViewGroup) app.foreground().findViewById(com.lanmetra.thechurchapp.s_HW88SF.R.id.contentContainer)).getChildAt(0);
		assertEquals(2, ((ViewGroup) map.getChildAt(0)).getChildCount());
		// Choosing Main's marker and then its popup shows the detail inside the same activity, not
		// in a new one.
		app.tap("Main Campus");
		app.tap("locationPopup");
		assertEquals(AmazonLocationsMapActivity.class, app.foreground().getClass());
		assertEquals("Main Campus", text("title"));
		assertNotNull(app.find("directions"));
	}

	/**
	 * Builds a bare Location with only a title and coordinates, used for the sorting checks.
	 */
	private static Location at(String title, double latitude, double longitude)
	{
		Location location = new Location();
		location.title = title;
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	private static String titles(List<Location> locations)
	{
		StringBuilder out = new StringBuilder();
		for (Location location : locations)
		{
			out.append(location.title).append(';');
		}
		return out.toString();
	}

	@Test
	public void feedsSortingAndFormats()
	{
		// FeedLoaded takes the XML text directly. The title comes from the header, and getItems
		// turns the phone and service times into named fields.
		LocationsHandler xml = new LocationsHandler();
		xml.FeedLoaded(FEED);
		assertEquals("Our Campuses", xml.getTitle());
		assertEquals("Main Campus;North Campus;", titles(xml.getLocations()));
		Location main = xml.getLocations().get(0);
		assertEquals("100 Main St Springfield, IL 62701", main.getCompleteAddress());
		StringBuilder fields = new StringBuilder();
		for (com.lanmetra.thechurchapp.dataObjects.FieldItem item : main.getItems())
		{
			fields.append(item.name).append('=').append(item.subtitle).append(';');
		}
		assertTrue(fields.toString(), fields.toString().contains("Phone=217-555-0100;"));
		assertTrue(fields.toString(), fields.toString().contains("Service Times=Sundays 9:00 and 11:00 AM;"));

		LocationsHandler json = new LocationsHandler();
		// The JSON address array is joined with spaces, the same way the XML lines are.
		json.FeedLoaded("{\"selectedIndex\":-1,\"locations\":[{\"title\":\"Main Campus\",\"latitude\":39.7817,\"longitude\":-89.6501,"
				+ "\"address\":[\"100 Main St\",\"Springfield, IL 62701\"],\"items\":[]}]}");
		assertTrue(json.hasData());
		assertEquals("100 Main St Springfield, IL 62701", json.getLocations().get(0).getCompleteAddress());

		// Without a fix the order is by title (a location without one is no fault); with a fix it
		// is by distance.
		List<Location> locations = new ArrayList<Location>();
		// Without a fix the list sorts by title, so Alpha comes before Zion. Sorting with an
		// untitled location added must not throw. After the fix at 39.1,-88.1 the order is by
		// distance: the untitled one at 39,-88 is nearest, then Zion, then Alpha.
		locations.add(at("Zion", 40.0, -89.0));
		locations.add(at("Alpha", 41.0, -90.0));
		Collections.sort(locations);
		assertEquals("Alpha;Zion;", titles(locations));
		locations.add(at(null, 39.0, -88.0));
		Collections.sort(locations);
		fixAt(39.1, -88.1);
		Collections.sort(locations);
		assertEquals("null;Zion;Alpha;", titles(locations));

		// 16093.44 m is exactly 10 miles and shows as "10 mi". 1500 m is about 0.93 miles and
		// shows as "0.9 mi". A negative distance shows "--". In en_AU the same values read 16 km
		// and 1.5 km; here values of ten or more show no decimal.
		assertEquals("10 mi", LocationUtil.formatDistance(16093.44f));
		assertEquals("0.9 mi", LocationUtil.formatDistance(1500f));
		assertEquals("-- mi", LocationUtil.formatDistance(-1f));
		Locale.setDefault(new Locale("en", "AU"));
		assertEquals("16 km", LocationUtil.formatDistance(16093.44f));
		assertEquals("1.5 km", LocationUtil.formatDistance(1500f));

		// Coordinates in the directions link keep their points in any language.
		Locale.setDefault(Locale.GERMANY);
		// locations.get(2) is Alpha after the distance sort, and saddr is the last fix. Germany
		// writes decimals with commas, yet the link must keep points.
		assertEquals("http://maps.google.com/maps?saddr=39.100000,-88.100000&daddr=Alpha+Way&sll=41.000000,-90.000000",
				withAddress(locations.get(2), "Alpha Way").getGoogleMapsUri().toString());

		// Each location opens its own detail.
		xml.showLocationDetail = true;
		// With showLocationDetail set, getFragment returns a LocationDetailFragment for
		// selectedIndex, and another index must give a different instance.
		xml.selectedIndex = 0;
		LocationDetailFragment first = (LocationDetailFragment) xml.getFragment();
		xml.selectedIndex = 1;
		assertNotSame(first, xml.getFragment());
	}

	/**
	 * Appends one address line to the given location and returns that same location, changed in
	 * place.
	 */
	private static Location withAddress(Location location, String line)
	{
		location.addAddressLine(line);
		return location;
	}
}
