package com.lanmetra.thechurchapp;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import server.ContentServer;

/**
 * The start command (not a test: its name has no "Test", so `mvn test` skips it). Runs the app
 * from SplashActivity under Robolectric against the content-server stand-in, prints the foreground
 * activity's visible views, writes target/screen.png, then taps each given view and prints again.
 *
 * mvn -q test -Dtest=AppStart [-Dsite=FOLDER] [-Dlink=saphw88sf://sap/...] [-Dtap="Text;id_name;..."]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		String site = System.getProperty("site", "");
		String link = System.getProperty("link", "");
		String taps = System.getProperty("tap", "");

		// An empty or missing -Dsite falls back to ContentServer.DEFAULT_SITE.
		AppDriver app = new AppDriver(site.isEmpty() ? ContentServer.DEFAULT_SITE : new File(site));
		app.launch(link.isEmpty() ? null : link);
		System.out.print(app.dump());
		app.screenshot(new File("target/screen.png"));
		System.out.println("=== screenshot: " + new File("target/screen.png").getAbsolutePath());

		int count = 0;
		// "".split(";") yields one empty string, so the isEmpty check keeps a run without -Dtap
		// from tapping anything. It also skips empty pieces such as a trailing ";".
		for (String tap : taps.split(";"))
		{
			if (!tap.isEmpty())
			{
				System.out.println("=== tap \"" + tap + "\"");
				app.tap(tap);
				System.out.print(app.dump());
				// Screenshots are numbered from 1 in tap order: screen-1.png follows the first
				// tap.
				app.screenshot(new File("target/screen-" + (++count) + ".png"));
			}
		}
		// Intents the app handed to other apps are listed last.
		for (android.content.Intent intent : app.otherIntents)
		{
			System.out.println("=== started outside the app: " + intent);
		}
	}
}
