/*
 * Unit tests call the handler factories, the Parcel round trip and the intent builders directly,
 * without AppDriver or any site files. Robolectric is needed only for Android's Parcel, Intent,
 * Uri and the application context. Each test builds its handlers from literal names, links or JSON
 * strings and checks class, fields or intent contents.
 */
package com.lanmetra.thechurchapp.handlers.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;

import com.lanmetra.thechurchapp.ApplicationStructure;
import com.lanmetra.thechurchapp.ErrorActivity;
import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.handlers.audio.AudioHandler;
import com.lanmetra.thechurchapp.handlers.browser.ExternalBrowserHandler;
import com.lanmetra.thechurchapp.handlers.browser.InternalBrowserHandler;
import com.lanmetra.thechurchapp.handlers.sharing.ShareHandler;
import com.lanmetra.thechurchapp.handlers.table.CarouselContentHandler;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;
import com.lanmetra.thechurchapp.handlers.video.VideoHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules every navigation rests on: the handler-name factory, handlers from json, the parcel
 * that carries a handler to the next screen, and the intents that open it.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationHandlerTest
{
	@Test
	public void factoryMatchesTheFirstWordOfTheNameIgnoringCase()
	{
		// "list" maps to TableHandler just like "table".
		assertEquals(TableHandler.class, NavigationHandler.CreateHandler("list", "https://x.example/t.xml").getClass());
		// The casts pick between the Uri and String overloads; both accept null.
		assertEquals(TableHandler.class, NavigationHandler.CreateHandler("Table", (Uri) null).getClass());
		assertEquals(ApplicationStructure.class, NavigationHandler.CreateHandler("home", (String) null).getClass());
		assertEquals(InternalBrowserHandler.class, NavigationHandler.CreateHandler("internalBrowser", "https://x.example").getClass());
		assertEquals(ExternalBrowserHandler.class, NavigationHandler.CreateHandler("externalBrowser", "https://x.example").getClass());

		// The words after the first are kept: the handler name stays "audio 2", and the link
		// becomes its feed source unchanged.
		NavigationHandler audio = NavigationHandler.CreateHandler("audio 2", "https://x.example/a.xml");
		assertEquals(AudioHandler.class, audio.getClass());
		assertEquals("audio 2", audio.getHandlerName());
		assertEquals("https://x.example/a.xml", audio.getFeedSource());

		// The two share names give the same class with a different style.
		assertEquals(ShareHandler.ShareStyle.HTML_SHARE, ((ShareHandler) NavigationHandler.CreateHandler("htmlShare", (String) null)).getStyle());
		assertEquals(ShareHandler.ShareStyle.DEFAULT_SHARE, ((ShareHandler) NavigationHandler.CreateHandler("defaultShare", (String) null)).getStyle());

		// An unknown or null name returns null instead of throwing.
		assertNull(NavigationHandler.CreateHandler("nosuchthing", "https://x.example"));
		assertNull(NavigationHandler.CreateHandler((String) null, "https://x.example"));
		// A null link still gives a handler, just with a null feed URI.
		assertNull(NavigationHandler.CreateHandler("video", (String) null).getFeedUri());
	}

	@Test
	public void handlersFromJsonTakeTheFirstElementThatYieldsOneAndFillItsExposedFields()
	{
		// The first element yields no handler and is skipped. The second one's url becomes the
		// feed source, its headers fill the headers map, and its title becomes tableTitle.
		ActionHandler handler = ActionHandler.CreateHandler(
				"[{\"handler\":\"nosuchthing\"},{\"handler\":\"table\",\"url\":\"https://x.example/t.json\",\"headers\":{\"X-A\":\"1\"},\"title\":\"Sermons\"}]");
		assertEquals(TableHandler.class, handler.getClass());
		assertEquals("https://x.example/t.json", handler.getFeedSource());
		assertEquals("1", handler.headers.get("X-A"));
		assertEquals("Sermons", ((TableHandler) handler).tableTitle);

		// With type content, the carousel handler is created and takes its body from the JSON.
		ActionHandler content = ActionHandler.CreateHandler("[{\"type\":\"content\",\"handler\":\"carousel\",\"url\":\"https://x.example/c.xml\",\"body\":\"Hi\"}]");
		assertEquals(CarouselContentHandler.class, content.getClass());
		assertEquals("Hi", ((CarouselContentHandler) content).body);

		// Text that is not JSON gives null.
		assertNull(ActionHandler.CreateHandler("not json"));
	}

	@Test
	public void aParcelledHandlerComesBackAsItsOwnSubclassWithItsState()
	{
		TableHandler table = (TableHandler) NavigationHandler.CreateHandler("table", "https://x.example/t.xml");
		// Index, title and extra are set before parcelling so the round trip can be checked
		// against each of them.
		table.selectedIndex = 3;
		table.setTitle("Sermons");
		table.setExtra("sapTimestamp", "42");
		// The copy is a separate object but must compare equal. The extra added with setExtra is
		// expected back as a string extra on the copy's intent.
		NavigationHandler copy = roundTrip(table);
		assertEquals(TableHandler.class, copy.getClass());
		assertTrue(copy.equals(table));
		assertEquals(3, ((TableHandler) copy).selectedIndex);
		assertEquals("Sermons", copy.getTitle());
		assertEquals("42", copy.getIntent(RuntimeEnvironment.getApplication()).getStringExtra("sapTimestamp"));

		ShareHandler share = (ShareHandler) NavigationHandler.CreateHandler("htmlShare", (String) null);
		// The share style survives the parcel too.
		assertEquals(ShareHandler.ShareStyle.HTML_SHARE, ((ShareHandler) roundTrip(share)).getStyle());

		NavigationHandler video = NavigationHandler.CreateHandler("video", "https://x.example/v.mp4");
		// copy() keeps both the subclass and equality with the source.
		assertTrue(video.copy() instanceof VideoHandler);
		assertTrue(video.copy().equals(video));
	}

	@Test
	public void intentsOpenTheHandlerOrTheErrorScreen()
	{
		NavigationHandler table = NavigationHandler.CreateHandler("table", "https://x.example/t.xml");
		Intent intent = table.getIntent(RuntimeEnvironment.getApplication());
		assertEquals(FragmentHostActivity.class.getName(), intent.getComponent().getClassName());
		// The test expects the very same handler instance back from the intent extra.
		assertSame(table, intent.getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL));

		// A null handler leads to the error screen with the given text id. NEW_TASK is required
		// because it is started from the application context, not from an activity.
		NavigationHandler.navigateOrShowError(null, RuntimeEnvironment.getApplication(), R.string.error_content_is_unavailable, 0);
		Intent error = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
		assertEquals(R.string.error_content_is_unavailable, error.getIntExtra("errorTextId", 0));
		assertTrue((error.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// The PDF check ignores case in the extension and ignores the query string.
		assertTrue(NavigationHandler.isPDF(Uri.parse("https://x.example/a/Guide.PDF?x=1")));
		assertFalse(NavigationHandler.isPDF(Uri.parse("https://x.example/a/guide.html")));
	}

	private static NavigationHandler roundTrip(NavigationHandler handler)
	{
		Parcel parcel = Parcel.obtain();
		handler.writeToParcel(parcel, 0);
		// The read must start where the write began, so the parcel is rewound first; without this,
		// createFromParcel would read from the end.
		parcel.setDataPosition(0);
		// The base CREATOR is expected to rebuild the right subclass from what writeToParcel
		// wrote.
		NavigationHandler copy = (NavigationHandler) NavigationHandler.CREATOR.createFromParcel(parcel);
		// Returns the parcel to Android's pool once the copy is read.
		parcel.recycle();
		return copy;
	}
}
