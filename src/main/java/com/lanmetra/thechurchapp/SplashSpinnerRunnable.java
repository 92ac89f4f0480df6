/*
 * When run, calls ViewUtil.animateVisibility on the activity's splash spinner view with true, so
 * the call can be scheduled instead of made at once.
 */
package com.lanmetra.thechurchapp;

import com.lanmetra.thechurchapp.s_HW88SF.R;
import com.lanmetra.util.ViewUtil;

class SplashSpinnerRunnable implements Runnable
{

	final MainActivity activity;

	SplashSpinnerRunnable(MainActivity _activity)
	{
		this.activity = _activity;
	}

	@Override
	public void run()
	{
		ViewUtil.animateVisibility(
				this.activity.findViewById(R.id.splash_spinner), true, this.activity);
	}

}
