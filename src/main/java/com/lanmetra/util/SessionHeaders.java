package com.lanmetra.util;

import org.apache.http.Header;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The headers sent with every request of the session (device, app and session ids). HttpUtil
 * reads and replaces them; HttpRequest sends them.
 */
public class SessionHeaders
{
	/**
	 * Header name to value, in the order they were added; a name has one value.
	 */
	private static final Map<String, String> headers = new LinkedHashMap<String, String>();

	/**
	 * Adds a header; a header of the same name that was added before (for example by an earlier
	 * start of the app) takes the new value.
	 */
	public static void addHeader(Header header)
	{
		synchronized (headers)
		{
			// Removing first moves a renewed name to the end of the order; put alone would keep
			// its old place.
			headers.remove(header.getName());
			headers.put(header.getName(), header.getValue());
		}
	}

	static Map<String, String> getHeaders()
	{
		synchronized (headers)
		{
			// The copy lets callers iterate without holding the lock and unaffected by later
			// changes.
			return new LinkedHashMap<String, String>(headers);
		}
	}
}
