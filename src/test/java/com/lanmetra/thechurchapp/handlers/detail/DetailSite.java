package com.lanmetra.thechurchapp.handlers.detail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.lanmetra.thechurchapp.AppDriver;

/**
 * A site for the detail screens' tests: one tab, a table whose row "Open" holds the handler under
 * test with its feed, served at https://api.appplatform.example/detail/feed.
 */
public final class DetailSite
{
	/**
	 * Files written under site/detail/ are served under this URL, for example detail/feed at URL +
	 * "feed".
	 */
	public static final String URL = "https://api.appplatform.example/detail/";
	/** The setup answer: the structure with the one tab. */
	public static final String SETUP = "{\"constants\":{\"structure_url\":\"https://api.appplatform.example/structure.xml\",\"callback_url\":\"https://api.appplatform.example/callback/\"}}";

	private DetailSite()
	{
	}

	/**
	 * Writes the site (and the other files: path and text pairs), starts the app and taps the row,
	 * as a user opens the screen.
	 */
	public static AppDriver open(File site, String handler, String feed, String... files) throws Exception
	{
		write(site, "apps/YOUR_APP_KEY/setup", SETUP);
		write(site, "structure.xml", "<structure><tabs><tab><name>Details</name><handlerandroid>table</handlerandroid><linkandroid>" + URL + "index.xml</linkandroid></tab></tabs></structure>");
		write(site, "detail/index.xml", "<data><table><row><name>Open</name><handler>" + handler + "</handler><link>" + URL + "feed</link></row></table></data>");
		write(site, "detail/feed", feed);
		// The extra files come in path and text pairs; an odd count throws at files[i + 1].
		for (int i = 0; i < files.length; i += 2)
		{
			write(site, files[i], files[i + 1]);
		}
		AppDriver app = new AppDriver(site);
		app.launch(null);
		app.tap("Open");
		return app;
	}

	private static void write(File site, String path, String text) throws Exception
	{
		File file = new File(site, path);
		// Creates folders such as apps/YOUR_APP_KEY; the result of mkdirs is not checked.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
