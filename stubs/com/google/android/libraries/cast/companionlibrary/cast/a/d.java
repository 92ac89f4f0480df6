// Stand-in for the Cast Companion Library's cast consumer base (obfuscated name cast.a.d): every
// callback the cast manager can send, each doing nothing until a subclass overrides it.
package com.google.android.libraries.cast.companionlibrary.cast.a;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;

public class d
{
	/**
	 * A receiver was connected.
	 */
	public void a()
	{
	}

	/**
	 * The receiver was disconnected.
	 */
	public void b()
	{
	}

	public void c()
	{
	}

	public void d()
	{
	}

	/**
	 * The receiver's media status changed.
	 */
	public void e()
	{
	}

	public void a(int statusCode)
	{
	}

	public void f(int cause)
	{
	}

	/**
	 * An action failed: a message resource and a status code.
	 */
	public void a(int resourceId, int statusCode)
	{
	}

	public void a(boolean wasSuspended)
	{
	}

	public void a(ApplicationMetadata applicationMetadata, String sessionId, boolean wasLaunched)
	{
	}

	public void a(CastDevice device, MediaRouter.RouteInfo route)
	{
	}
}
