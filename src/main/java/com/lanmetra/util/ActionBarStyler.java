package com.lanmetra.util;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.widgets.FadingTextView;

/**
 * Gives the support action bar the theme colour of the current app instance, and its title view.
 */
public class ActionBarStyler
{
	/**
	 * Colours the action bar and its tab row with AppInstance's theme colour. Without a theme colour
	 * (0) or an action bar, the theme's own background stays. The action bar's title is shown by a
	 * FadingTextView with the id R.id.actionbar_title (set through ActionBarTitleSetter), put in
	 * once as the action bar's custom view.
	 */
	public static void applyActionBarColor(ActionBarActivity activity)
	{
		ActionBar actionBar = activity.getSupportActionBar();
		int themeColor = AppInstance.getCurrentInstance().getThemeColorValue();

		if (actionBar != null && themeColor != 0)
		{
			actionBar.setBackgroundDrawable(new ColorDrawable(themeColor));
			// The stacked background paints the tab row when tabs sit below the bar.
			actionBar.setStackedBackgroundDrawable(new ColorDrawable(themeColor));
		}

		// The id check keeps repeated calls on the same activity from putting in a second title
		// view.
		if (actionBar != null && activity.findViewById(R.id.actionbar_title) == null)
		{
			FadingTextView title = new FadingTextView(actionBar.getThemedContext());
			title.setId(R.id.actionbar_title);
			actionBar.setCustomView(title);
			actionBar.setDisplayShowCustomEnabled(true);
			// Hiding the built-in title stops it from showing beside the custom view.
			actionBar.setDisplayShowTitleEnabled(false);
		}
	}
}
