package com.lanmetra.util;

/**
 * Placeholder for event logging; callers may call it freely.
 */
public class LogUtil {
	
	/**
	 * Log an event within the app. Currently does nothing.
	 * @param category
	 * @param action
	 */
	public static void logEvent(final String category, final String action) {
		
	}
}
