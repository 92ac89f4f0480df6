package com.lanmetra.thechurchapp.handlers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Writes a test's site folder for the content-server stand-in: the setup answer, the structure
 * feed with the test's tabs, and any other file at its path.
 */
public final class SiteFiles
{
	private SiteFiles()
	{
	}

	/**
	 * Parent folders are made, so nested paths such as apps/YOUR_APP_KEY/setup work; an existing
	 * file is replaced.
	 */
	public static void write(File site, String path, byte[] data) throws IOException
	{
		File file = new File(site, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

	public static void write(File site, String path, String text) throws IOException
	{
		write(site, path, text.getBytes(StandardCharsets.UTF_8));
	}

	/** The setup answer naming feeds/structure.xml, and that feed with the given tab elements. */
	public static void tabs(File site, String tabs) throws IOException
	{
		// The site path feeds/structure.xml matches the path of the structure_url after the host.
		write(site, "apps/YOUR_APP_KEY/setup", "{\"constants\":{\"structure_url\":\"https://api.appplatform.example/feeds/structure.xml\"}}");
		write(site, "feeds/structure.xml", "<structure><tabs>" + tabs + "</tabs></structure>");
	}

	/** A tab element: its name, handler name and feed address. */
	public static String tab(String name, String handler, String link)
	{
		// The parts are inserted as they are, so they must not hold markup characters.
		return "<tab><name>" + name + "</name><handlerandroid>" + handler + "</handlerandroid><linkandroid>" + link + "</linkandroid></tab>";
	}
}
