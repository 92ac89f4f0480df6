package com.lanmetra.thechurchapp.handlers.audio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.PlayerState;

/**
 * A test's site, in a temporary folder (setup, a Sermons tab whose row opens the audio feed, the
 * feed of three tracks and their files), and the host's media: every source lasts 60 s and takes
 * PREPARE_MILLIS to prepare, so the app settles while a track is still preparing and a test lets
 * it play by running the main looper's clock (prepare, run). After the test the player and the
 * download library are reset.
 */
final class AudioSite extends TemporaryFolder
{
	static final String BASE = "https://api.appplatform.example/";
	static final String FEED = BASE + "audio/sermons.xml";
	/**
	 * Ten minutes of looper clock, so settling alone never finishes preparing a track.
	 */
	static final int PREPARE_MILLIS = 600000;

	/** The app (not started yet) serving the site, with the host's media. */
	AppDriver app() throws Exception
	{
		File root = getRoot();
		// callback_url under BASE, so play posts arrive at /callback/play/....
		put(root, "apps/YOUR_APP_KEY/setup", "{\"constants\":{\"structure_url\":\"" + BASE + "structure.xml\",\"callback_url\":\"" + BASE + "callback/\"}}");
		put(root, "structure.xml", "<structure><tabs><tab><name>Sermons</name><handlerandroid>table</handlerandroid><linkandroid>" + BASE
				+ "sermons.xml</linkandroid></tab></tabs></structure>");
		put(root, "sermons.xml", "<data><table><row><name>Spring series</name><handler>audio</handler><link>" + FEED + "</link></row></table></data>");
		for (int n = 1; n <= 3; n++)
		{
			// The bytes are never read as media: the provider below gives every source its
			// duration.
			put(root, "audio/week" + n + ".mp3", "ID3 week " + n);
		}
		// Written at audio/sermons.xml, the path FEED names.
		feed(BASE + "audio/");
		AppDriver app = new AppDriver(root);
		// Every source lasts 60000 ms and takes PREPARE_MILLIS to prepare. A test can set another
		// provider after this call.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, PREPARE_MILLIS));
		return app;
	}

	/** Opens the audio handler of that name by its deep link and lets the track start playing. */
	static AudioPlayer play(AppDriver app, String handlerName)
	{
		app.launch(link(handlerName));
		prepare();
		return AudioPlayer.getInstance();
	}

	/** The audio feed: three tracks, week1.mp3 to week3.mp3 at mediaBase. */
	void feed(String mediaBase) throws Exception
	{
		StringBuilder feed = new StringBuilder("<data><header><title>Sermons</title></header><songs>");
		for (int n = 1; n <= 3; n++)
		{
			feed.append("<song><name>Week ").append(n).append("</name><artist>Pastor ").append(n).append("</artist><link>").append(mediaBase).append("week")
					.append(n).append(".mp3</link><duration>60</duration></song>");
		}
		put(getRoot(), "audio/sermons.xml", feed.append("</songs></data>").toString());
	}

	static void put(File root, String path, String text) throws Exception
	{
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** A deep link that opens the handler with the given name on the audio feed. */
	static String link(String handlerName)
	{
		String json = "{\"handler\":\"" + handlerName + "\",\"url\":\"" + FEED + "\"}";
		return "saphw88sf://sap/" + Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the main looper's clock: media prepares and plays, timers fire. */
	static void run(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A media button press, as the system (or a button of the notification) sends it. */
	static void press(int keyCode)
	{
		broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
	}

	/** Sends the intent to the app's audio receiver and lets the main looper deliver it. */
	static void broadcast(Intent intent)
	{
		RuntimeEnvironment.getApplication().sendBroadcast(intent.setClass(RuntimeEnvironment.getApplication(), AudioIntentReceiver.class));
		// The 100 ms of looper time lets the receiver run before the caller checks the state.
		run(100);
	}

	/** The text of the visible view with that id name. */
	static String text(AppDriver app, String id)
	{
		return ((TextView) app.find(id)).getText().toString();
	}

	/** The audio notification the player's service shows, or null while none is shown. */
	static Notification notification()
	{
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The service's notification is looked up by the resource id of audio_service_started,
		// used as its notification id.
		return shadowOf(manager).getNotification(R.string.audio_service_started);
	}

	/**
	 * Leaves the player and the download library as a new run of the app finds them: they are
	 * app statics, which outlive one test of a class.
	 */
	@Override
	protected void after()
	{
		// A track still preparing is prepared first, so pause and release act on a prepared
		// player.
		if (AudioPlayer.getInstance().getState() == PlayerState.Preparing)
		{
			prepare();
		}
		AudioPlayer.pause();
		AudioPlayer.release();
		AudioPlayer.clearLastContext();
		AudioLibrary.getAudioTracks().clear();
		AudioLibrary.purgeDeletedTracks();
		// The folder is deleted last, after the player is released.
		super.after();
	}

	/**
	 * Lets the track being prepared finish preparing, and two seconds more: a track that starts
	 * plays them, so a saved position it seeks to is reached.
	 */
	static void prepare()
	{
		// 600000 + 2000 = 602000 ms of looper clock.
		run(PREPARE_MILLIS + 2000);
	}
}
