package com.lanmetra.util;

import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Null-safe string checks and the readers that turn feed text into values. The first argument of
 * the readers is the caller's log tag: a value that cannot be read is logged under it and gives
 * null (or 0 for numbers).
 */
public class StringUtils
{
	/**
	 * Date forms found in the feeds: ISO 8601 with or without an offset, a plain date, and the
	 * RFC 822 form of RSS.
	 */
	private static final String[] DATE_FORMATS = {
		"yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
		"yyyy-MM-dd'T'HH:mm:ssXXX",
		"yyyy-MM-dd'T'HH:mm:ss.SSSZ",
		"yyyy-MM-dd'T'HH:mm:ssZ",
		"yyyy-MM-dd'T'HH:mm:ssX",
		"yyyy-MM-dd'T'HH:mm:ss",
		"yyyy-MM-dd HH:mm:ss",
		"yyyy-MM-dd",
		"EEE, dd MMM yyyy HH:mm:ss Z",
		"dd MMM yyyy HH:mm:ss Z",
		"MM/dd/yyyy"
	};

	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s)
	{
		return !isEmpty(s);
	}

	/**
	 * True when the text holds something other than whitespace.
	 */
	public static boolean hasText(String s)
	{
		// trim drops every char up to the space character, so tabs and newlines alone are no text.
		return s != null && s.trim().length() > 0;
	}

	public static boolean hasValue(String s)
	{
		return hasText(s);
	}

	public static boolean isNotBlank(String s)
	{
		return hasText(s);
	}

	/**
	 * A feed is XML when its first character, after whitespace and a byte order mark, is "<";
	 * anything else is read as JSON.
	 */
	public static boolean isFeedXml(String s)
	{
		if (s == null)
		{
			return false;
		}

		int i = 0;
		// A byte order mark at the start of decoded text is skipped like whitespace.
		while (i < s.length() && (Character.isWhitespace(s.charAt(i)) || s.charAt(i) == '\uFEFF'))
		{
			i++;
		}
		return i < s.length() && s.charAt(i) == '<';
	}

	/**
	 * The structure feed in its simple (XML) form.
	 */
	public static boolean isSimpleFormat(String s)
	{
		return isFeedXml(s);
	}

	/**
	 * The string value of a key, or null when the object, the key or a plain value is missing.
	 */
	public static String getString(JsonObject object, String key)
	{
		if (object == null || key == null || !object.has(key))
		{
			return null;
		}

		JsonElement element = object.get(key);
		// Objects, arrays and JSON null give null. Numbers and booleans give their text, so 3
		// gives "3".
		return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
	}

	public static String getJsonString(JsonObject object, String key)
	{
		return getString(object, key);
	}

	/**
	 * Trims the text; empty text gives null.
	 */
	public static String cleanText(String tag, String s)
	{
		if (s == null)
		{
			return null;
		}

		String text = s.trim();
		// Whitespace alone also gives null.
		return text.length() > 0 ? text : null;
	}

	public static String cleanString(String tag, String s)
	{
		return cleanText(tag, s);
	}

	public static String cleanId(String tag, String s)
	{
		return cleanText(tag, s);
	}

	public static String cleanPriority(String tag, String s)
	{
		return cleanText(tag, s);
	}

	public static String sanitize(String tag, String s)
	{
		return cleanText(tag, s);
	}

	public static String parseText(String tag, String s)
	{
		return cleanText(tag, s);
	}

	public static String parseLine(String tag, String s)
	{
		return cleanText(tag, s);
	}

	public static String parseTitle(String tag, String s)
	{
		return cleanText(tag, s);
	}

	public static String parseArtist(String tag, String s)
	{
		return cleanText(tag, s);
	}

	public static String parseId(String tag, String s)
	{
		return cleanText(tag, s);
	}

	public static String readOptionalString(String tag, String s)
	{
		return cleanText(tag, s);
	}

	/**
	 * Like readOptionalString, but a missing value is logged.
	 */
	public static String readString(String tag, String s)
	{
		String text = cleanText(tag, s);
		if (text == null)
		{
			Log.w(tag, "Expected a value but found none");
		}
		return text;
	}

	/**
	 * A stored file path; the empty string written for "no file" gives null.
	 */
	public static String toFilePathOrNull(String tag, String s)
	{
		return cleanText(tag, s);
	}

	public static int parseInt(String tag, String s)
	{
		String text = cleanText(tag, s);
		if (text != null)
		{
			try
			{
				return Integer.parseInt(text);
			}
			catch (NumberFormatException e)
			{
				Log.w(tag, "Not an integer: " + text);
			}
		}
		// Missing, malformed and out-of-range text (such as "3000000000") all give 0, which cannot
		// be told apart from a real "0".
		return 0;
	}

	public static double parseDouble(String tag, String s)
	{
		String text = cleanText(tag, s);
		if (text != null)
		{
			try
			{
				// Double.parseDouble also accepts "NaN", "Infinity" and exponents such as "1e3".
				return Double.parseDouble(text);
			}
			catch (NumberFormatException e)
			{
				Log.w(tag, "Not a number: " + text);
			}
		}
		return 0;
	}

	public static double readNumber(String tag, String s)
	{
		return parseDouble(tag, s);
	}

	/**
	 * A duration in seconds, given either as a number ("1834.5") or as "h:mm:ss" / "m:ss".
	 */
	public static double parseDuration(String tag, String s)
	{
		String text = cleanText(tag, s);
		if (text == null)
		{
			return 0;
		}

		try
		{
			double seconds = 0;
			for (String part : text.split(":"))
			{
				// Each colon part shifts the total up by a factor of 60, so "1:02:03.5" gives (1 x
				// 60 + 2) x 60 + 3.5 = 3723.5. An empty part, as in "1::3", fails and gives 0.
				seconds = seconds * 60 + Double.parseDouble(part.trim());
			}
			return seconds;
		}
		catch (NumberFormatException e)
		{
			Log.w(tag, "Not a duration: " + text);
			return 0;
		}
	}

	/**
	 * Tries each of the feed date forms in turn; the first one that reads the whole text wins.
	 */
	public static Date parseDate(String tag, String s)
	{
		String text = cleanText(tag, s);
		if (text == null)
		{
			return null;
		}

		// The whole-text check keeps the short "yyyy-MM-dd" form from matching the start of a
		// longer timestamp, so a form is chosen only when it reads everything.
		for (String format : DATE_FORMATS)
		{
			// A new SimpleDateFormat is made per try, since instances are not thread-safe.
			// Locale.US keeps English day and month names readable whatever the device language.
			// Forms without an offset are read in the device's default time zone.
			SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);
			// Out-of-range fields, such as month 13, fail instead of rolling over.
			dateFormat.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			// This form of parse returns null instead of throwing, and the index shows how much
			// was read.
			Date date = dateFormat.parse(text, position);
			if (date != null && position.getIndex() == text.length())
			{
				return date;
			}
		}

		Log.w(tag, "Unreadable date: " + text);
		return null;
	}

	/**
	 * Offline asset and file paths become file URLs (as NetUtil reads them); anything else must
	 * be an absolute URL.
	 */
	public static URL parseUrl(String tag, String s)
	{
		String text = cleanText(tag, s);
		if (text == null)
		{
			return null;
		}

		try
		{
			// Offline paths go through NetUtil instead of new URL, and a null from it is logged
			// like a malformed URL.
			if (NetUtil.isOfflineUrl(text))
			{
				URL url = NetUtil.parseUrl(text);
				if (url == null)
				{
					Log.w(tag, "Malformed URL: " + text);
				}
				return url;
			}
			// Relative text or an unknown protocol throws MalformedURLException.
			return new URL(text);
		}
		catch (MalformedURLException e)
		{
			Log.w(tag, "Malformed URL: " + text);
			return null;
		}
	}

	public static URL readUrl(String tag, String s)
	{
		return parseUrl(tag, s);
	}

	public static URL toUrl(String tag, String s)
	{
		return parseUrl(tag, s);
	}

	public static Uri parseUri(String tag, String s)
	{
		String text = cleanText(tag, s);
		// Uri.parse does not validate, so any non-empty text gives a Uri.
		return text != null ? Uri.parse(text) : null;
	}
}
