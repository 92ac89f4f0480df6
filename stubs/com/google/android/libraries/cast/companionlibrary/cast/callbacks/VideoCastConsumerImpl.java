// Stand-in for the Cast Companion Library's cast consumer base VideoCastConsumerImpl: every
// callback the cast manager can send, each doing nothing until a subclass overrides it. d(), a(int)
// and f(int) keep their obfuscated names: which callbacks they are is not certain.
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;

public class VideoCastConsumerImpl
{
	/**
	 * A receiver was connected.
	 */
	public void onConnected()
	{
	}

	/**
	 * The receiver was disconnected.
	 */
	public void onDisconnected()
	{
	}

	public void onConnectivityRecovered()
	{
	}

	public void d()
	{
	}

	/**
	 * The receiver's media status changed.
	 */
	public void onRemoteMediaPlayerStatusUpdated()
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
	public void onFailed(int resourceId, int statusCode)
	{
	}

	public void onCastAvailabilityChanged(boolean castPresent)
	{
	}

	public void onApplicationConnected(ApplicationMetadata applicationMetadata, String sessionId, boolean wasLaunched)
	{
	}

	public void onDeviceSelected(CastDevice device, MediaRouter.RouteInfo route)
	{
	}
}
