/*
 * Checks the showcase triggers from the setup answer. There are three triggers, two keyed
 * side_menu and one keyed google_cast, and old_tip is pre-marked as shown in the showcase_internal
 * preferences. After launch, only the showcase of menu_tip may appear and its shown flag must be
 * stored. A tap on the showcase must close it and leave the table row visible.
 */
package com.lanmetra.util.trigger;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.SiteFiles;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The setup answer's triggers: a showcase over the app menu button, once per sapid.
 */
@RunWith(RobolectricTestRunner.class)
public class TriggerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String trigger(String key, String sapid, String title)
	{
		// Builds one trigger with a single content action, handler "showcase", with the given
		// title and a fixed body.
		return "{\"trigger_key\":\"" + key + "\",\"sapid\":\"" + sapid + "\",\"actions\":[{\"type\":\"content\",\"handler\":\"showcase\",\"title\":\"" + title + "\",\"body\":\"Tap to see more\"}]}";
	}

	@Test
	public void theFirstUnshownSideMenuTriggerShowsItsShowcaseOnceUntilTapped() throws Exception
	{
		SharedPreferences shown = RuntimeEnvironment.getApplication().getSharedPreferences("showcase_internal", Context.MODE_PRIVATE);
		// "hasShot" plus the sapid marks old_tip as already shown, so the first side_menu trigger
		// is skipped.
		shown.edit().putBoolean("hasShotold_tip", true).commit();
		AppDriver app = new AppDriver(SiteFiles.write(folder.getRoot(),
				"apps/YOUR_APP_KEY/setup", "{\"constants\":{\"structure_url\":\"https://api.appplatform.example/structure.xml\"},\"triggers\":["
						+ trigger("side_menu", "old_tip", "Old tip") + "," + trigger("google_cast", "cast_tip", "Cast tip") + "," + trigger("side_menu", "menu_tip", "The app menu") + "]}",
				"structure.xml", "<structure><tabs><tab><name>Home</name><handlerandroid>table</handlerandroid><linkandroid>https://api.appplatform.example/home.xml</linkandroid></tab></tabs></structure>",
				"home.xml", "<data><table><row><name>Welcome</name></row></table></data>"));
		app.launch(null);

		assertNotNull(app.dump(), app.find("The app menu"));
		assertNull(app.find("Old tip"));
		assertNull(app.find("Cast tip"));
		// Showing the showcase stores hasShotmenu_tip as true.
		assertTrue(shown.getBoolean("hasShotmenu_tip", false));

		app.tap("The app menu");
		assertNull(app.dump(), app.find("The app menu"));
		assertNotNull(app.find("Welcome"));
	}
}
