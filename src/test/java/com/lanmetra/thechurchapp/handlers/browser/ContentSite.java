package com.lanmetra.thechurchapp.handlers.browser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes a site for the content server: the app's setup (with a session id), a structure with one
 * "Home" table tab holding the given rows, and any other files (path, text, path, text, ...).
 */
public class ContentSite
{
	public static final String BASE = "https://api.appplatform.example/";

	public static File write(File root, String rows, String... files) throws Exception
	{
		// The setup names the structure file and the session id that the browser sends as a
		// header.
		put(root, "apps/YOUR_APP_KEY/setup", "{\"constants\":{\"structure_url\":\"" + BASE + "structure.xml\",\"sessionid\":\"session-7\"}}");
		put(root, "structure.xml", "<structure><tabs><tab><name>Home</name><handlerandroid>table</handlerandroid><linkandroid>" + BASE
				+ "home.xml</linkandroid></tab></tabs></structure>");
		put(root, "home.xml", "<data><table>" + rows + "</table></data>");
		// The extra files come in path and text pairs. An odd count throws on files[i + 1].
		for (int i = 0; i < files.length; i += 2)
		{
			put(root, files[i], files[i + 1]);
		}
		return root;
	}

	/** A table row that opens the handler with the link. */
	public static String row(String name, String handler, String link)
	{
		// The values go in unescaped, so they must not contain XML markup characters such as < or
		// &.
		return "<row><name>" + name + "</name><handler>" + handler + "</handler><link>" + link + "</link></row>";
	}

	private static void put(File root, String path, String text) throws Exception
	{
		File file = new File(root, path);
		// Creates nested folders such as apps/YOUR_APP_KEY before the write.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
