// Stand-in for Play services' GooglePlayServicesUtil: reports Play services as present
// (ConnectionResult.SUCCESS) unless a test has set another result.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil
{
	private static int availability = ConnectionResult.SUCCESS;

	public static int isGooglePlayServicesAvailable(Context context)
	{
		return availability;
	}

	/**
	 * For tests: the result that isGooglePlayServicesAvailable reports from now on.
	 */
	public static void setAvailability(int connectionResult)
	{
		availability = connectionResult;
	}
}
