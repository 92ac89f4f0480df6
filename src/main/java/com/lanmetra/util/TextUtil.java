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
	 * Null counts as empty; whitespace does not.
	 */
	public static boolean isEmpty(String str) {
		boolean result = true;
		if(str != null) {
			result = (str.equals(""));
		}
		return result;
	}

	/**
	 * Null and whitespace-only strings both count as blank.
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
	
	/**
	 * Any unparseable input, including null, gives 0, so a real 0 cannot be told apart from a
	 * failure.
	 */
	public static int parseIntOrZero(String str) {
		int result = 0;
		try {
			result = Integer.parseInt(str);
		} catch(NumberFormatException e) {
			Log.e("LangUtil", "ParseInt could not parse input", e);
		}
		return result;
	}
}
