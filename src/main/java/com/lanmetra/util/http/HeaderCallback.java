package com.lanmetra.util.http;

import java.util.List;
import java.util.Map;

/**
 * Receives the response headers of a HeaderRequest on the main thread.
 */
public abstract class HeaderCallback
{
	/**
	 * The header map (names matched without regard to case), or null when the request failed.
	 */
	public abstract void onHeaders(Map<String, List<String>> headers);
}
