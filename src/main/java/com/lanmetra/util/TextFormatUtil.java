package com.lanmetra.util;

import java.util.Locale;

/**
 * Small text formatting helpers for labels.
 */
public class TextFormatUtil
{
	/**
	 * Shown instead of a time that is not known yet.
	 */
	private static final String TIME_PLACEHOLDER = "--:--";

	/**
	 * Breaks a label of several words at the space nearest its middle, so a long tab name takes
	 * two short lines. A single word is returned as it is; null gives "".
	 */
	public static CharSequence splitIntoTwoLines(String text)
	{
		if (text == null)
		{
			return "";
		}

		String label = text.trim();
		int middle = label.length() / 2;
		int before = label.lastIndexOf(' ', middle);
		int after = label.indexOf(' ', middle);
		// Picks the space nearer the middle; on a tie the one before wins. Example: "ab cd ef" has
		// middle 4, spaces at 2 and 5, so it splits at 5 into "ab cd" and "ef".
		int split = before < 0 ? after : (after < 0 || middle - before <= after - middle ? before : after);

		if (split < 0)
		{
			return label;
		}
		return label.substring(0, split).trim() + "\n" + label.substring(split + 1).trim();
	}

	public static String emptyIfNull(String text)
	{
		return text != null ? text : "";
	}

	/**
	 * Formats milliseconds as "m:ss", or "h:mm:ss" from an hour on. A negative time (-1 =
	 * unknown) gives a placeholder. With elapsed false the time is a remaining time and gets a
	 * leading "-".
	 */
	public static String formatTime(int ms, boolean elapsed)
	{
		if (ms < 0)
		{
			return TIME_PLACEHOLDER;
		}

		// Example: 3,725,000 ms is 3725 s, which gives 1 h, 2 min, 5 s, shown as "1:02:05".
		int totalSeconds = ms / 1000;
		int hours = totalSeconds / 3600;
		int minutes = (totalSeconds / 60) % 60;
		int seconds = totalSeconds % 60;

		// Locale.US keeps the digits ASCII whatever the device locale is.
		String time = hours > 0
				? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
				: String.format(Locale.US, "%d:%02d", minutes, seconds);
		return elapsed ? time : "-" + time;
	}

	public static boolean equalsNullSafe(String a, String b)
	{
		return a == null ? b == null : a.equals(b);
	}
}
