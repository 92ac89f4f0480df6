// Stand-in for the Cast Companion Library's BaseCastManager, for its Play services check only: asks
// the Play services stand-in whether Play services are present.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class BaseCastManager
{
	/**
	 * True when Play services are present.
	 */
	public static boolean checkGooglePlayServices(Activity activity)
	{
		// Unlike the library, shows no error dialog.
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
	}
}
