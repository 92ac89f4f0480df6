package com.lanmetra.thechurchapp;

/**
 * Posted so initializeContent runs later on the handler's thread.
 */
class MainActivityUpdateRunnable implements Runnable
{

	final MainActivity activity;

	MainActivityUpdateRunnable(MainActivity _activity)
	{
		this.activity = _activity;
	}

	@Override
	public void run()
	{
		this.activity.initializeContent();
	}

}
