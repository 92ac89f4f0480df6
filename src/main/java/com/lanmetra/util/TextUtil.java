/*
 * Static helpers for null-tolerant empty and blank checks, URL-to-Uri conversion, lenient int
 * parsing and XML escaping.
 */
package com.lanmetra.util;

import android.net.Uri;
import android.util.Log;

import java.net.URL;

public class TextUtil {

	public static Uri toUri(URL url) {
		Uri uri = null;
		if(url!=null) {
			uri = Uri.parse(url.toExternalForm());
		}
		return uri;
	}
	
	/**
	 * Null counts as empty, but whitespace such as " " does not.
	 */
	public static boolean isEmpty(String str) {
		boolean result = true;
		if(str != null) {
			result = (str.equals(""));
		}
		return result;
	}

	/**
	 * Trims before comparing, so null, "" and "  " all count as blank.
	 */
	public static boolean isBlank(String str) {
		boolean result = true;
		if(str != null) {
			result = (str.trim().equals(""));
		}
		return result;
	}
	
	public static boolean isNotBlank(String str) {
		return !TextUtil.isBlank(str);
	}
	
	public static int parseIntOrZero(String str) {
		int result = 0;
		try {
			// Null, non-numeric input like "12a" or overflow like "3000000000" throws
			// NumberFormatException, which is logged and leaves 0.
			result = Integer.parseInt(str);
		} catch(NumberFormatException e) {
			Log.e("LangUtil", "ParseInt could not parse input", e);
		}
		return result;
	}

	private static SizePair spec = new SizePair(2, 80);

	/**
	 * Replaces ampersand, single-quote, and double-quote with &amp;amp;, &amp;apos; and &amp;quot; respectively.
	 * 
	 * @param string
	 *            the string to escape
	 * @param escapeBrackets
	 *            if true, also substitutes angle brackets
	 * @return the substituted string
	 */
	public static String escapeXml(String string, boolean escapeBrackets)
	{
		// Ampersand goes first so the later entities are not escaped again into forms like
		// &amp;apos;. A null string throws here.
		string = string.replace("&", "&amp;").replace("'", "&apos;").replace("\"", "&quot;");
		if (escapeBrackets)
		{
			string = string.replace("<", "&lt;").replace(">", "&gt;");
		}
		return string;
	}

	private static class SizePair
	{
		private int count;
		private int limit;

		public SizePair(int count, int limit)
		{
			this.count = count;
			this.limit = limit;
		}
	}
}
