package com.lanmetra.util;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

/**
 * Gives the support action bar the theme colour of the current app instance.
 */
public class ActionBarStyler
{
	/**
	 * Colours the action bar and its tab row with AppInstance's theme colour. Without a theme colour
	 * (0) or an action bar, the theme's own background stays.
	 */
	public static void applyActionBarColor(ActionBarActivity activity)
	{
		ActionBar actionBar = activity.getSupportActionBar();
		int themeColor = AppInstance.getCurrentInstance().getThemeColorValue();

		if (actionBar != null && themeColor != 0)
		{
			actionBar.setBackgroundDrawable(new ColorDrawable(themeColor));
			actionBar.setStackedBackgroundDrawable(new ColorDrawable(themeColor));
		}
	}
}
