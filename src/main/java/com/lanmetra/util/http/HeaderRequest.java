package com.lanmetra.util.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A HEAD request on a background thread that hands the response headers to its callback on the
 * main thread.
 */
public class HeaderRequest
{
	private final HeaderCallback callback;

	public HeaderRequest(HeaderCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * The callback gets the headers of a 2xx response (redirects followed), with names matched
	 * without regard to case; null when the request fails.
	 */
	public void fetch(final String url)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Map<String, List<String>> headers = null;
				try
				{
					// open sends the session headers and follows redirects itself. No options, so
					// no body.
					HttpURLConnection connection = HttpRequest.open(url, "HEAD", null, null);
					try
					{
						int status = connection.getResponseCode();
						if (status >= 200 && status < 300)
						{
							// Lets callers look up "content-length" or "Content-Length" alike.
							headers = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
							for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
							{
								// the status line comes under a null name
								if (header.getKey() != null)
								{
									headers.put(header.getKey(), header.getValue());
								}
							}
						}
						else
						{
							Log.w("HeaderRequest", "HTTP " + status + " for " + url);
						}
					}
					finally
					{
						// Runs even when reading the status throws.
						connection.disconnect();
					}
				}
				catch (Exception e)
				{
					Log.w("HeaderRequest", "Could not fetch headers of " + url + ": " + e);
				}
				// Called exactly once per fetch, with null on failure or a non-2xx status.
				deliver(headers);
			}
		}, "HeaderRequest").start();
	}

	private void deliver(final Map<String, List<String>> headers)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onHeaders(headers);
			}
		});
	}
}
