package com.lanmetra.thechurchapp.handlers.table;

import android.app.Activity;
import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import java.io.File;
import java.nio.file.Files;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

/**
 * Small feeds in a site folder for the content-server stand-in, and a handler opened on one of
 * them as a row or a button opens it (NavigationHandler.navigate).
 */
public final class Feeds
{
	public static final String HOST = "https://api.appplatform.example/";

	private Feeds()
	{
	}

	/** A site folder holding the given files (path, text, path, text, ...). */
	public static File site(TemporaryFolder folder, String... pathsAndTexts) throws Exception
	{
		File root = folder.newFolder();
		// Arguments come in pairs; an odd count fails with ArrayIndexOutOfBoundsException on the
		// last path.
		for (int i = 0; i < pathsAndTexts.length; i += 2)
		{
			File file = new File(root, pathsAndTexts[i]);
			// Parent folders are made first, so nested paths such as "apps/x/setup" can be
			// written.
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), pathsAndTexts[i + 1].getBytes("UTF-8"));
		}
		return root;
	}

	/** The handler after its feed has loaded, as the feed client hands it over. */
	public static <T extends ActionHandler> T parse(T handler, String feed)
	{
		// The feed text goes straight to FeedLoaded and no request is made.
		handler.FeedLoaded(feed);
		return handler;
	}

	/** Navigates to the named handler for the feed at the path and lets the app settle. */
	public static Activity open(AppDriver app, String handlerName, String path)
	{
		// The URL is HOST plus the path, so the path must be one of the file names given to site.
		NavigationHandler.navigate(handlerName, HOST + path, RuntimeEnvironment.getApplication());
		// Settling first makes the screen that navigate started the foreground one.
		app.settle();
		return app.foreground();
	}
}
