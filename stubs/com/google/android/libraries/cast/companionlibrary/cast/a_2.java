// Stand-in for the Cast Companion Library's Play services check (renamed class cast.a_2): asks the
// Play services stand-in whether Play services are present.
package com.google.android.libraries.cast.companionlibrary.cast;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class a_2
{
	/**
	 * True when Play services are present.
	 */
	public static boolean a(Activity activity)
	{
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
	}
}
