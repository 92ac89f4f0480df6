/*
 * Shows the given action bar when run, so the call can be posted to a handler and made later.
 */
package com.lanmetra.thechurchapp;

import android.support.v7.app.ActionBar;

class ShowActionBarRunnable implements Runnable
{

	final MainActivity hostActivity;
	final ActionBar actionBar;

	ShowActionBarRunnable(MainActivity _hostActivity, ActionBar _actionBar)
	{
		this.hostActivity = _hostActivity;
		this.actionBar = _actionBar;
	}

	@Override
	public void run()
	{
		this.actionBar.show();
	}

}
