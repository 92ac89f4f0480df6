/*
 * Turns any click, whichever view fires it, into a call to the activity's submitCode.
 */
package com.lanmetra.thechurchapp;

import android.view.View;

class AppUtilityClickListener implements View.OnClickListener
{

	final AppUtilityActivity activity;

	AppUtilityClickListener(AppUtilityActivity _activity)
	{
		this.activity = _activity;
	}

	@Override
	public void onClick(View v)
	{
		this.activity.submitCode();
	}
}
