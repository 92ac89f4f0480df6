package com.lanmetra.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;

import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.SiteFiles;
import com.lanmetra.thechurchapp.TheChurchApp;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The setup answer's cache_manifest: the manifest and its items downloaded, a tab whose feed has
 * an assetKey served from the cache, block_app_launch holding the start until the cache is ready,
 * and the switch from one manifest hash to the next.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalCacheTest
{
	/**
	 * Both preference keys end in the app key that the setup path uses (apps/YOUR_APP_KEY/setup).
	 * If the app key changes, these constants must change with it, or the reads give null.
	 */
	private static final String ACTIVE = "localCacheHashActive_YOUR_APP_KEY";
	private static final String PENDING = "localCacheHashPending_YOUR_APP_KEY";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Lower-case hex, 32 characters, so it compares equal to the hashes the setup answer and
	 * manifest announce. HexFormat needs Java 17.
	 */
	private static String md5(String text) throws Exception
	{
		return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Writes a site whose setup names the manifest at cache/NAME.json (under its MD5, or a wrong
	 * hash), holding one file item, the tab's feed with a row named rowName; returns the MD5.
	 */
	private String site(String name, boolean rightHash, String rowName) throws Exception
	{
		String feed = "<data><table><row><name>" + rowName + "</name></row></table></data>";
		// The item's hash is the MD5 of the very feed served at its url, so the item download
		// checks out. Naming the files after name keeps the sites "a" and "b" apart.
		String manifest = "{\"items\":[{\"assetKey\":\"sermons\",\"type\":\"file\",\"url\":\"https://api.appplatform.example/cache/" + name + ".xml\",\"hash\":\"" + md5(feed) + "\"}]}";
		SiteFiles.write(folder.getRoot(),
				"apps/YOUR_APP_KEY/setup", "{\"constants\":{\"structure_url\":\"https://api.appplatform.example/structure.json\"},"
						+ "\"cache_manifest\":{\"url\":\"https://api.appplatform.example/cache/" + name + ".json\",\"hash\":\"" + (rightHash ? md5(manifest) : md5(rowName)) + "\",\"block_app_launch\":true}}",
				"structure.json", "{\"items\":[{\"title\":\"Sermons\",\"actions\":[{\"handler\":\"table\",\"assetKey\":\"sermons\"}]}]}",
				"cache/" + name + ".json", manifest,
				"cache/" + name + ".xml", feed);
		// Returns the manifest's real MD5 even when the setup announced a wrong one.
		return md5(manifest);
	}

	@Test
	public void aBlockedLaunchWaitsForTheCacheAndTheTabReadsItsFeedFromIt() throws Exception
	{
		String hash = site("a", true, "Cached sermon");
		AppDriver app = new AppDriver(folder.getRoot());
		app.launch(null);

		// The dump is the failure message, so a failing find shows what was on screen.
		assertNotNull(app.dump(), app.find("Cached sermon"));
		assertEquals(hash, TheChurchApp.getPreferences().getString(ACTIVE, null));
	}

	@Test
	public void aBlockedLaunchGoesOnWhenAnItemCannotBeDownloaded() throws Exception
	{
		site("a", true, "Cached sermon");
		// With the feed gone, the item download fails. The launch must still go on to the tab, and
		// no hash may become active.
		new java.io.File(folder.getRoot(), "cache/a.xml").delete();
		AppDriver app = new AppDriver(folder.getRoot());
		app.launch(null);

		assertNotNull(app.dump(), app.find("Sermons"));
		assertNull(TheChurchApp.getPreferences().getString(ACTIVE, null));
	}

	@Test
	public void aPendingHashWhoseManifestFileIsGoneDownloadsTheManifestAgain() throws Exception
	{
		String hash = site("a", true, "Cached sermon");
		// A pending hash with no downloaded manifest behind it must not hold the launch. The
		// manifest is fetched again and then activated.
		TheChurchApp.getPreferences().edit().putString(PENDING, hash).commit();
		AppDriver app = new AppDriver(folder.getRoot());
		app.launch(null);

		assertNotNull(app.dump(), app.find("Cached sermon"));
		assertEquals(hash, TheChurchApp.getPreferences().getString(ACTIVE, null));
	}

	@Test
	public void aNewHashReplacesTheActiveManifestOnlyWhenItsDownloadMatches() throws Exception
	{
		String hashA = site("a", true, "Sermon A");
		AppDriver app = new AppDriver(folder.getRoot());
		app.launch(null);
		SharedPreferences preferences = TheChurchApp.getPreferences();
		assertNotNull(app.dump(), app.find("Sermon A"));
		assertEquals(hashA, preferences.getString(ACTIVE, null));

		// the manifest's MD5 is not the announced hash: the active manifest stays
		site("b", false, "Sermon B");
		// Relaunching the same app over the rewritten site, whose manifest "b" does not match its
		// announced hash.
		app.launch(null);
		assertNotNull(app.dump(), app.find("Sermon A"));
		assertEquals(hashA, preferences.getString(ACTIVE, null));
		// A failed match also leaves no pending hash behind.
		assertNull(preferences.getString(PENDING, null));

		String hashB = site("b", true, "Sermon B");
		app.launch(null);
		assertNotNull(app.dump(), app.find("Sermon B"));
		assertEquals(hashB, preferences.getString(ACTIVE, null));
		assertNull(preferences.getString(PENDING, null));
	}
}
