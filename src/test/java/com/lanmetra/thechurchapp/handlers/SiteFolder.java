package com.lanmetra.thechurchapp.handlers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.rules.TemporaryFolder;

/**
 * A test's temporary site folder for the content-server stand-in, with the files it writes.
 */
public class SiteFolder extends TemporaryFolder
{
	/**
	 * The path is relative to the folder root, and getRoot needs the rule to have created the
	 * folder first. Parent folders are made and an existing file is replaced.
	 */
	public void write(String path, String text) throws Exception
	{
		File file = new File(getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
