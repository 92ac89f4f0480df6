/*
 * Checks push handling through AppDriver sites whose setup constants turn features on. Messages
 * are sent as GCM RECEIVE broadcasts with string extras. The resulting notifications are read from
 * the shadow NotificationManager, and posts to the server are collected with SiteFiles.posted.
 * Before each test the app is marked as paused, so messages arrive as they would for an app in the
 * background.
 */
package com.lanmetra.thechurchapp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.SiteFiles;
import com.lanmetra.thechurchapp.TheChurchApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push registration from the setup answer, push messages through the GCM receiver and the
 * service, and the tap on their notification.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final Application context = RuntimeEnvironment.getApplication();

	/** An app that an earlier test of this JVM started is in the background now. */
	@Before
	public void appInBackground()
	{
		// Static app state outlives a test within one JVM, so each test starts from the paused
		// state.
		TheChurchApp.onAppPaused();
	}

	private AppDriver app(String constants) throws Exception
	{
		// constants is pasted after structure_url inside the same object, so it must be empty or
		// begin with a comma.
		return new AppDriver(SiteFiles.write(folder.getRoot(),
				"apps/YOUR_APP_KEY/setup", "{\"constants\":{\"structure_url\":\"https://api.appplatform.example/structure.xml\"" + constants + "}}",
				"structure.xml", "<structure><tabs><tab><name>Home</name><handlerandroid>table</handlerandroid><linkandroid>https://api.appplatform.example/home.xml</linkandroid></tab></tabs></structure>",
				"home.xml", "<data><table><row><name>Welcome</name></row></table></data>",
				"news.xml", "<data><table><row><name>Picnic moved to Sunday</name></row></table></data>"));
	}

	/** A GCM message as the receiver gets it, with extras given as (name, value) pairs. */
	private void receive(AppDriver app, String... extras)
	{
		// The package is set so the broadcast reaches this app's GCM receiver.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName());
		for (int i = 0; i < extras.length; i += 2)
		{
			intent.putExtra(extras[i], extras[i + 1]);
		}
		context.sendBroadcast(intent);
		// settle runs the receiver's and the service's queued work before the test asserts.
		app.settle();
	}

	private List<String> notificationTexts()
	{
		List<String> texts = new ArrayList<String>();
		for (Notification notification : shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications())
		{
			texts.add(shadowOf(notification).getContentText().toString());
		}
		// Sorted, so the assertions do not depend on the order notifications were posted.
		Collections.sort(texts);
		return texts;
	}

	@Test
	public void setupWithNotificationsRegistersAndPostsTheToken() throws Exception
	{
		AppDriver app = app(",\"feature_notifications\":\"1\",\"push_token_url\":\"https://api.appplatform.example/push/token\"");
		app.launch(null);

		// The token is posted from a background thread, so the test waits up to 10 s for one post.
		List<String> posts = SiteFiles.posted(app.server, "/push/token", 1);
		String token = TheChurchApp.getPreferences().getString("PushDeviceToken", null);
		assertNotNull(token);
		// The posted body must carry exactly the token that was stored under PushDeviceToken.
		assertEquals(Arrays.asList("{\"token\":\"" + token + "\"}"), posts);
	}

	@Test
	public void messageShowsANotificationWhoseTapStartsTheAppAtItsHandler() throws Exception
	{
		AppDriver app = app("");
		receive(app, "msg", "Picnic moved", "collapse_key", "k1",
				"actions", "[{\"handler\":\"table\",\"url\":\"https://api.appplatform.example/news.xml\"}]");
		assertEquals(Arrays.asList("Picnic moved"), notificationTexts());

		// Sending the notification's content intent is the same as tapping it.
		shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().get(0).contentIntent.send();
		app.settle();

		assertEquals(FragmentHostActivity.class, app.foreground().getClass());
		assertNotNull(app.find("Picnic moved to Sunday"));
	}

	@Test
	public void aRepeatedCollapseKeyIsShownOnceAndTheTextFallsBack() throws Exception
	{
		AppDriver app = app("");
		// k1 arrives twice but only one notification is kept, holding the first text "One".
		// "message" and "default" stand in when "msg" is absent. Both do_not_collapse messages are
		// shown, and so are both messages sent without a key, giving six in all.
		receive(app, "msg", "One", "collapse_key", "k1");
		receive(app, "msg", "One again", "collapse_key", "k1");
		receive(app, "message", "Two", "collapse_key", "k2");
		receive(app, "default", "Three", "collapse_key", "do_not_collapse");
		receive(app, "msg", "Four", "collapse_key", "do_not_collapse");
		receive(app, "msg", "Five");
		receive(app, "msg", "Six");

		assertEquals(Arrays.asList("Five", "Four", "One", "Six", "Three", "Two"), notificationTexts());
	}
}
