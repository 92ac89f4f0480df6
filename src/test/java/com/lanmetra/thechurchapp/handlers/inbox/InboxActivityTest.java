package com.lanmetra.thechurchapp.handlers.inbox;

import static com.lanmetra.thechurchapp.handlers.inbox.InboxTest.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.handlers.SiteFolder;
import com.lanmetra.util.cache.LocalCache;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The inbox screen started without a handler shows the app's inbox: the one the app menu links
 * to. The menu comes with the setup's cache manifest, whose state stays in the process, so this
 * runs in a class (a JVM) of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxActivityTest
{
	@Rule
	public SiteFolder site = new SiteFolder();

	@Test
	public void inboxScreenWithoutHandlerShowsTheMenusInbox() throws Exception
	{
		String menu = "{\"items\":[{\"title\":\"Messages\",\"actions\":[{\"handler\":\"inbox\",\"url\":\"" + SERVER + "/inbox/mine\"}]}]}";
		site.write("cache/app_menu.json", menu);
		// Each hash is an md5 over the exact UTF-8 bytes written, so the manifest and the menu
		// entry match the served files.
		String manifest = "{\"items\":[{\"assetKey\":\"app_menu\",\"type\":\"file\",\"url\":\"" + SERVER + "/cache/app_menu.json\",\"hash\":\"" + LocalCache.md5Hash(menu.getBytes(StandardCharsets.UTF_8)) + "\"}]}";
		site.write("cache/manifest.json", manifest);
		// The "}" after NOTIFICATIONS closes constants, making cache_manifest a top-level key;
		// app() then adds the final brace.
		InboxTest.app(site, InboxTest.NOTIFICATIONS + "},\"cache_manifest\":{\"block_app_launch\":true,\"url\":\"" + SERVER + "/cache/manifest.json\",\"hash\":\""
				+ LocalCache.md5Hash(manifest.getBytes(StandardCharsets.UTF_8)) + "\"}", "{\"handler\":\"table\",\"url\":\"" + SERVER + "/home\"}");
		site.write("home", "{\"items\":[]}");
		site.write("inbox/mine", "{\"items\":[" + InboxTest.row("Picnic", "2") + "]}");
		AppDriver app = new AppDriver(site.getRoot());
		app.launch(null);

		// Started with no handler extra, the screen falls back to the menu's inbox.
		app.start(new Intent(RuntimeEnvironment.getApplication(), InboxActivity.class));
		assertNotNull(app.find("Picnic"));
		// One load means one POST, for page 1.
		assertEquals(Arrays.asList("{\"items\":{\"page\":1}}"), app.server.posted("/inbox/mine"));
	}
}
