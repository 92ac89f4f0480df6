/*
 * Passes a click to the navigation handler of the pager's current item as an action-item click
 * with the action bar title id.
 */
package com.lanmetra.thechurchapp;

import android.view.View;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.s_HW88SF.R;

class NavigationClickListener implements View.OnClickListener
{

	final MainActivity hostActivity;
	final MainActivity activity;

	NavigationClickListener(MainActivity _hostActivity, MainActivity _activity)
	{
		this.hostActivity = _hostActivity;
		this.activity = _activity;
	}

	@Override
	public void onClick(View v)
	{
		// Each step tolerates null: no adapter, no current item or no handler means the click is
		// ignored.
		NavigationItem panel =
				(this.activity.pagerAdapter != null) ? this.activity.pagerAdapter.getCurrentNavigationItem() : null;
		NavigationHandler nav = (panel != null) ? panel.getNavigationHandler() : null;
		if (nav != null)
		{
			nav.onActionItemClicked(R.id.actionbar_title);
		}
	}

}
