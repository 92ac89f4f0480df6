package com.lanmetra.util.resolver;

import android.net.Uri;

/**
 * Receives the address an AsyncUrlResolver ended at, on the main thread.
 */
public abstract class UriResolveCallback
{
	/**
	 * Gets the start address itself when no redirect was followed.
	 */
	public abstract void onResolved(Uri result);
}
