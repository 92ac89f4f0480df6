package com.lanmetra.thechurchapp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import server.ContentServer;

/**
 * Writes a test's feeds into a site folder for the content-server stand-in, and waits for the
 * posts that background threads send there.
 */
public class SiteFiles
{
	/** Writes each (path, content) pair under the folder; returns the folder. */
	public static File write(File site, String... pathsAndContents) throws Exception
	{
		// Arguments come in (path, content) pairs. An odd count throws on the last i + 1.
		for (int i = 0; i < pathsAndContents.length; i += 2)
		{
			File file = new File(site, pathsAndContents[i]);
			// Parent folders are created so nested paths like "apps/KEY/setup" can be written.
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), pathsAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
		}
		return site;
	}

	/** The bodies posted to the path, once there are at least count of them (or after 10 s). */
	public static List<String> posted(ContentServer server, String path, int count) throws Exception
	{
		// On timeout this returns whatever has arrived, possibly fewer than count, and the
		// caller's assertion reports the shortfall.
		long deadline = System.currentTimeMillis() + 10000;
		while (server.posted(path).size() < count && System.currentTimeMillis() < deadline)
		{
			Thread.sleep(20);
		}
		return server.posted(path);
	}
}
