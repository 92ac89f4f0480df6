/*
 * Drives the media detail screen from start to finish. DetailSite writes a local site, launches
 * the app and taps the row whose handler is "mediaDetail". Each app test then checks three things:
 * views found by text or id, intents the app sent outside itself (collected in otherIntents, in
 * tap order), and requests the local server received. Most tests share the XML FEED; one builds a
 * JSON feed instead. The last test calls MediaDetailParser against a bare MediaDetailHandler with
 * no app at all. Partway through, it changes the screen density qualifier to check image choice.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import static com.lanmetra.thechurchapp.handlers.detail.DetailSite.URL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.handlers.audio.AudioHandler;
import com.lanmetra.thechurchapp.handlers.audio.AudioLibrary;
import com.lanmetra.thechurchapp.handlers.audio.AudioPlayer;
import com.lanmetra.thechurchapp.handlers.audio.AudioTrack;
import com.lanmetra.thechurchapp.handlers.audio.NowPlayingActivity;
import com.lanmetra.thechurchapp.handlers.browser.BrowserActivity;
import com.lanmetra.thechurchapp.handlers.browser.ExternalBrowserHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.sharing.TwitterLoginFragment;
import com.lanmetra.thechurchapp.s_HW88SF.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The media detail screen opened from a table row: its texts, Listen, Download and its icon, the
 * inline video (a video URL resolved first), the pre buttons, the legacy sharing row, and the
 * action-bar share of a JSON feed; and the parser's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaDetailTest
{
	/**
	 * One content item that fills every part the screen reads: texts, one alternative row, one
	 * downloadable audio, a duration, a video link, three sharing entries (twitter, email, buy)
	 * and one pre button. The s.mp3 and v.mp4 links only resolve when a test writes matching files
	 * into the site.
	 */
	private static final String FEED = "<data><header><title>Sermons</title></header><content>"
			+ "<title>Grace Abounds</title><subtitle>Pastor John</subtitle><description>Sunday message.</description>"
			+ "<alternativerows><row>Part 1</row></alternativerows>"
			+ "<audiomedia><audiogroup><audio><link>" + URL + "s.mp3</link><downloadable>true</downloadable></audio></audiogroup></audiomedia>"
			+ "<duration>60</duration><video>" + URL + "v.mp4</video>"
			+ "<sharing><twitter><url>" + URL + "s</url><post>Listen to this</post></twitter>"
			+ "<email><subject>Sermon</subject><body>Worth it</body></email><buy><url>" + URL + "buy</url></buy></sharing>"
			+ "<prebuttons><button><name>Notes</name><handler>internalBrowser</handler><link>" + URL + "notes</link></button></prebuttons>"
			+ "</content></data>";

	/**
	 * Each test gets a fresh site root, so files written by one test are never seen by another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void listenPlaysTheItemAndDownloadSavesItThenShowsTheDownloads() throws Exception
	{
		// The extra path and text pair writes detail/s.mp3 so the download has bytes to fetch.
		// Tapping the row must land on MediaDetailActivity.
		AppDriver app = DetailSite.open(folder.getRoot(), "mediaDetail", FEED, "detail/s.mp3", "ID3");
		assertEquals(MediaDetailActivity.class, app.foreground().getClass());
		for (String text : new String[] { "Grace Abounds", "Pastor John", "Part 1", "Sunday message." })
		{
			assertNotNull(text, app.find(text));
		}
		// Before anything is downloaded, the icon behind the cap is the plain download drawable.
		assertEquals(R.drawable.icon_button_download, iconResource(app));

		// The first tap on the cap downloads the item. The track becomes the first AudioLibrary
		// entry with DOWNLOAD_COMPLETE, and the icon switches to the downloaded drawable.
		app.tap("detail_play_audio_button_action_cap");
		AudioTrack track = AudioLibrary.getAudioTracks().get(0);
		assertEquals(URL + "s.mp3", track.audioUrl.toString());
		assertEquals(AudioTrack.DownloadState.DOWNLOAD_COMPLETE, track.downloadState);
		assertEquals(R.drawable.icon_button_downloaded_mediadetail, iconResource(app));
		// Once the item is downloaded, the same cap opens NowPlayingActivity. Its parcelled
		// AudioHandler is set to navigate to the downloads. Back returns to the detail screen.
		app.tap("detail_play_audio_button_action_cap");
		assertEquals(NowPlayingActivity.class, app.foreground().getClass());
		assertTrue(((AudioHandler) app.foreground().getIntent().getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL)).navigateToDownloads);
		app.back();

		// Listen plays the item itself, and the player's current track takes the content title.
		// The play is reported by a POST to /callback/play/track whose body contains the audio
		// URL; that path comes from callback_url in DetailSite.SETUP.
		app.tap("Listen");
		assertEquals(NowPlayingActivity.class, app.foreground().getClass());
		assertEquals("Grace Abounds", AudioPlayer.getInstance().getCurrentAudioTrack().title);
		assertTrue(app.server.posted("/callback/play/track").get(0).contains(URL + "s.mp3"));
	}

	@Test
	public void videoPlaysInThePageAndTheButtonsAndSharingRowOpenTheirHandlers() throws Exception
	{
		// Writing detail/v.mp4 lets the video link resolve. Tapping the overlay must put a child
		// fragment view into the container.
		AppDriver app = DetailSite.open(folder.getRoot(), "mediaDetail", FEED, "detail/v.mp4", "video");
		app.tap("video_play_button_overlay");
		assertTrue(((ViewGroup) app.find("video_fragment_container")).getChildCount() > 0);

		// The Notes pre button produces the first outside intent: an ACTION_VIEW carrying the
		// button's link.
		app.tap("Notes");
		assertEquals(Intent.ACTION_VIEW, app.otherIntents.get(0).getAction());
		assertEquals(URL + "notes", app.otherIntents.get(0).getDataString());

		// Email is the second outside intent. The real email intent is wrapped as its
		// EXTRA_INTENT, so the subject is read from the inner intent.
		app.tap("email");
		Intent email = app.otherIntents.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Sermon", email.getStringExtra(Intent.EXTRA_SUBJECT));

		// Twitter hosts a TwitterLoginFragment under FRAGMENT_CONTENT. Buy opens BrowserActivity,
		// whose parcelled handler has the buy URL as its feed source.
		app.tap("twitter");
		assertEquals(FragmentHostActivity.class, app.foreground().getClass());
		assertTrue(((FragmentHostActivity) app.foreground()).getSupportFragmentManager().findFragmentByTag(FragmentHostActivity.FRAGMENT_CONTENT) instanceof TwitterLoginFragment);
		app.back();

		app.tap("buy");
		assertEquals(BrowserActivity.class, app.foreground().getClass());
		assertEquals(URL + "buy", ((NavigationHandler) app.foreground().getIntent().getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL)).getFeedSource());
	}

	@Test
	public void aJsonFeedWithAnActionSheetSharesFromTheActionBar() throws Exception
	{
		// The JSON form of a feed. The ISO date must show as "September 14, 2014", and
		// extraSubtitles show like alternative rows. Setting downloadable to false removes the
		// download cap, but Listen stays. The actionSheet puts sharing in the action bar menu, so
		// the legacy sharing row is absent.
		String json = "{\"title\":\"Hope\",\"date\":\"2014-09-14T12:00:00Z\",\"extraSubtitles\":[\"Part 2\"],"
				+ "\"media\":[{\"url\":\"" + URL + "h.mp3\",\"format\":\"mp3\",\"duration\":1834000,\"downloadable\":false}],"
				+ "\"actionSheet\":{\"items\":[{\"actions\":[{\"handler\":\"defaultShare\",\"body\":\"Hope\",\"url\":\"" + URL + "h\"}]}]}}";
		AppDriver app = DetailSite.open(folder.getRoot(), "mediaDetail", json);
		assertNotNull(app.find("Hope"));
		assertNotNull(app.find("September 14, 2014"));
		assertNotNull(app.find("Part 2"));
		assertNotNull(app.find("Listen"));
		assertNull(app.find("detail_play_audio_button_action_cap"));
		assertNotNull(app.find("menuitem_share"));
		assertNull(app.find("detail_sharing"));
	}

	@Test
	public void theParserNeedsContentAndReadsNamespacedImagesAndAndroidVariants()
	{
		try
		{
			// A feed with a header but no content element must make parse throw a
			// RuntimeException.
			new MediaDetailParser().parse("<data><header><title>Sermons</title></header></data>", new MediaDetailHandler());
			fail("a feed without content must not parse");
		}
		catch (RuntimeException expected)
		{
		}

		MediaDetailHandler handler = new MediaDetailHandler();
		// Puts plain, dbl and ipad poster images side by side with album art. It also has a bare
		// audio element, a fractional duration, and a button with both plain and android variants
		// of its handler and link.
		new MediaDetailParser().parse("<data xmlns:dbl=\"http://dashboard.thechurchapp.org/platform/feeds/schemas/double/\""
				+ " xmlns:ipad=\"http://dashboard.thechurchapp.org/platform/feeds/schemas/ipad/\"><content>"
				+ "<posterimage>" + URL + "p.png</posterimage><dbl:posterimage>" + URL + "p2.png</dbl:posterimage>"
				+ "<ipad:posterimage>" + URL + "pi.png</ipad:posterimage><albumart>" + URL + "a.png</albumart>"
				+ "<audio>rtsp://example.org/s.mp3</audio><duration>1834.5</duration>"
				+ "<prebuttons><button><name>More</name><handlerandroid>externalBrowser</handlerandroid><handler>internalBrowser</handler>"
				+ "<link>" + URL + "all</link><linkandroid>" + URL + "android</linkandroid></button></prebuttons>"
				+ "</content></data>", handler);
		// At the default density the plain poster is chosen, and asking for album art returns
		// albumart. After switching to xhdpi the dbl poster is chosen instead; the ipad one is not
		// picked in either case.
		assertEquals(URL + "p.png", handler.getImageUrl(false, 320).toString());
		assertEquals(URL + "a.png", handler.getImageUrl(true, 320).toString());
		RuntimeEnvironment.setQualifiers("+xhdpi");
		assertEquals(URL + "p2.png", handler.getImageUrl(false, 320).toString());

		// The duration 1834.5 becomes 1834500 ms. With no downloadable element the item is not
		// downloadable. The android variants win over the plain ones: externalBrowser over
		// internalBrowser, and the /android link over /all.
		assertEquals(1834500, handler.getDurationMsec());
		assertFalse(handler.isDownloadable());
		NavigationHandler button = handler.getButtons(0).get(0).getNavigationHandler();
		assertEquals(ExternalBrowserHandler.class, button.getClass());
		assertEquals(URL + "android", button.getFeedSource());
	}

	/**
	 * Reads, through the Robolectric drawable shadow, which resource the download icon's
	 * background was created from. The view must exist and be an ImageView.
	 */
	private static int iconResource(AppDriver app)
	{
		return shadowOf(((ImageView) app.find("detail_play_audio_icon_download")).getBackground()).getCreatedFromResId();
	}
}
