package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Host setup for Robolectric: hands a started activity's intent over as a device does, its extras
 * written to a parcel and read back when startActivity is called (a handler that changes after
 * starting its screen must not change what the screen receives). Registered in
 * robolectric.properties.
 */
@Implements(Instrumentation.class)
public class ParcelAtStartShadow extends ShadowInstrumentation
{
	@Implementation
	@Override
	protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target, Intent intent, int requestCode, Bundle options)
	{
		// Intents without extras pass through unchanged.
		if (intent.getExtras() != null)
		{
			Parcel parcel = Parcel.obtain();
			parcel.writeBundle(intent.getExtras());
			// The parcel must be rewound to its start before reading back.
			parcel.setDataPosition(0);
			// The started activity gets a copy taken at this call, so later changes to the extras'
			// objects do not reach it. The test class loader lets app Parcelables be read back.
			intent.replaceExtras(parcel.readBundle(ParcelAtStartShadow.class.getClassLoader()));
			parcel.recycle();
		}
		return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
	}
}
