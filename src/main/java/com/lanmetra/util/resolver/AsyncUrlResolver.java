/*
 * Runs follow on a new thread, then deliver posts the resulting Uri through a main-looper Handler,
 * so onResolved runs on the main thread. follow sends one HEAD request per hop with automatic
 * redirects turned off and reads only the status and the Location header. It resolves each
 * Location against the address that returned it.
 */
package com.lanmetra.util.resolver;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanmetra.util.HttpUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Follows the redirects of an http(s) address on a background thread and reports the address it
 * ends at on the main thread. Other schemes are reported as they are; when a step fails, the last
 * address reached is reported.
 */
public class AsyncUrlResolver
{
	private static final int TIMEOUT_MS = 30000;
	/**
	 * Counts hops, not requests: after the tenth redirect the last Location becomes the result
	 * without being requested itself.
	 */
	private static final int MAX_REDIRECTS = 10;

	private final UriResolveCallback callback;

	public AsyncUrlResolver(UriResolveCallback callback)
	{
		this.callback = callback;
	}

	public void resolve(final String url)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				deliver(Uri.parse(follow(url)));
			}
		}, "AsyncUrlResolver").start();
	}

	private static String follow(String url)
	{
		String current = url;
		try
		{
			// Each hop is checked against this starting address, so the session headers are
			// dropped once a redirect leaves its host or goes from https to http. A malformed url
			// goes to the catch and is returned unchanged.
			URL first = new URL(url);
			for (int redirects = 0; redirects < MAX_REDIRECTS; redirects++)
			{
				URL target = new URL(current);
				// A redirect to another scheme ends the walk with no request, and that address is
				// the result.
				if (!"http".equals(target.getProtocol()) && !"https".equals(target.getProtocol()))
				{
					break;
				}

				HttpURLConnection connection = (HttpURLConnection) target.openConnection();
				connection.setConnectTimeout(TIMEOUT_MS);
				connection.setReadTimeout(TIMEOUT_MS);
				connection.setInstanceFollowRedirects(false);
				connection.setRequestMethod("HEAD");
				if (HttpUtil.mayCarryHeaders(first, target))
				{
					for (Map.Entry<String, String> header : HttpUtil.getHeaders().entrySet())
					{
						connection.setRequestProperty(header.getKey(), header.getValue());
					}
				}

				int status = connection.getResponseCode();
				String location = connection.getHeaderField("Location");
				connection.disconnect();

				if (status < 300 || status >= 400 || location == null)
				{
					break;
				}
				current = new URL(target, location).toExternalForm();
			}
		}
		catch (Exception e)
		{
			// The result is the last address reached, which is not always the input.
			Log.w("AsyncUrlResolver", "Could not resolve " + current + ": " + e);
		}
		return current;
	}

	private void deliver(final Uri result)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				callback.onResolved(result);
			}
		});
	}
}
