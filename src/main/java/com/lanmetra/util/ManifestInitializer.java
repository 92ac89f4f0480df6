/*
 * Deferred task posted by AppInstance; when run, it starts pending manifest setup on the given
 * cache with the manifest URL and hash.
 */
package com.lanmetra.util;

import com.lanmetra.util.cache.LocalCache;

class ManifestInitializer implements Runnable
{
	final AppInstance owner;
	final LocalCache cache;
	final String url;
	final String hash;
	
	ManifestInitializer(AppInstance owner, LocalCache cache, String url, String hash)
	{
		this.owner = owner;
		this.cache = cache;
		this.url = url;
		this.hash = hash;
	}

	@Override
	public void run()
	{
		cache.initializePendingManifest(url, hash);
	}
	
}
