package com.lanmetra.util;

import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Session headers, response helpers and checks on app URIs.
 */
public class HttpUtil
{
	private static final String TAG = "HttpUtil";

	/**
	 * Sets a session header, replacing any earlier value of that name.
	 */
	public static void replaceHeader(Header header)
	{
		SessionHeaders.addHeader(header);
	}

	/**
	 * Whether a redirect from the first URL to the target may carry the session headers: only on
	 * the first URL's host, and not from https to http.
	 */
	public static boolean mayCarryHeaders(URL first, URL target)
	{
		return target.getHost().equalsIgnoreCase(first.getHost())
				&& !("https".equals(first.getProtocol()) && "http".equals(target.getProtocol()));
	}

	/**
	 * A copy of the session headers, name to value.
	 */
	public static Map<String, String> getHeaders()
	{
		return SessionHeaders.getHeaders();
	}

	/**
	 * Appends each session header as a (name, value) pair.
	 */
	public static void addHeaderPairs(List<Pair<String, String>> pairs)
	{
		for (Map.Entry<String, String> header : getHeaders().entrySet())
		{
			pairs.add(Pair.create(header.getKey(), header.getValue()));
		}
	}

	/**
	 * The response body as text; "" when there is none or it cannot be read.
	 */
	public static String readBody(HttpResponse response)
	{
		String body = null;
		try
		{
			if (response != null && response.getEntity() != null)
			{
				body = EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		}
		catch (Exception e)
		{
			Log.w(TAG, "Could not read the response body: " + e);
		}
		return body != null ? body : "";
	}

	public static boolean hasStatus(HttpResponse response, int status)
	{
		return response != null && response.getStatusLine() != null
				&& response.getStatusLine().getStatusCode() == status;
	}

	/**
	 * The file extension of the URL's decoded path, lower case (e.g. "mp3", "m3u8"), or null when
	 * the last path segment has none.
	 */
	public static String getDecodedPath(URL url)
	{
		return url != null ? getDecodedPath(Uri.parse(url.toExternalForm())) : null;
	}

	public static String getDecodedPath(Uri uri)
	{
		String name = uri != null ? uri.getLastPathSegment() : null;
		if (name == null)
		{
			return null;
		}

		int dot = name.lastIndexOf('.');
		if (dot < 0 || dot == name.length() - 1)
		{
			return null;
		}
		return name.substring(dot + 1).toLowerCase();
	}

	/**
	 * An app deep link: saphw88sf://sap/...
	 */
	public static boolean isSapAppUri(Uri uri)
	{
		return uri != null && "saphw88sf".equalsIgnoreCase(uri.getScheme()) && "sap".equalsIgnoreCase(uri.getHost());
	}

	public static boolean isLanmetraUri(Uri uri)
	{
		return uri != null && "lanmetra".equalsIgnoreCase(uri.getScheme());
	}
}
