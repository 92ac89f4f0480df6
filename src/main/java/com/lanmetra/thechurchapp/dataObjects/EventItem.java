package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.annotations.Expose;
import com.lanmetra.util.StringUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One occurrence of an event: its start and end, and whether it lasts all day. JSON feeds give
 * the dates directly; legacy XML feeds give date and time strings (setLegacyDatesAndTimes).
 */
public class EventItem
{
	private static final String TAG = "EventItem";

	/**
	 * Time formats of the legacy starttime/endtime elements, e.g. "11:00 AM", "11:00", "11 AM".
	 */
	private static final String[] TIME_FORMATS = { "h:mm a", "h:mma", "h a", "ha", "H:mm:ss", "H:mm" };

	/**
	 * An event without an end lasts one hour, or one day when all-day.
	 */
	private static final long HOUR_MSEC = 60L * 60L * 1000L;
	private static final long DAY_MSEC = 24L * HOUR_MSEC;

	@Expose
	public Date startDate;
	@Expose
	public Date endDate;
	@Expose
	public boolean allDay;

	/**
	 * The legacy strings as given, shown when the date cannot be read.
	 */
	private String legacyText;

	public EventItem()
	{
	}

	/**
	 * Reads the legacy strings: the start is date plus startTime, the end is endDate (or date)
	 * plus endTime. Without a start time the event lasts all day. Only date is required.
	 */
	public void setLegacyDatesAndTimes(String date, String startTime, String endDate, String endTime)
	{
		// The raw text is kept before any parsing so it can be shown when the date does not read.
		// E.g. "Sep 14" + "11 AM" and "" + "3 PM" give "Sep 14 11 AM - 3 PM".
		legacyText = joinText(joinText(date, startTime), joinText(endDate, endTime), " - ");

		Date startDay = StringUtils.parseDate(TAG, date);
		// An unreadable date leaves startDate and endDate null and allDay false. Only legacyText
		// is set.
		if (startDay == null)
		{
			return;
		}

		Date start = readTime(startTime);
		// A start time that is missing or matches no format makes the event all-day.
		allDay = (start == null);
		startDate = combine(startDay, start);

		// Without an end date, an end time falls on the start day.
		Date endDay = (endDate != null) ? StringUtils.parseDate(TAG, endDate) : null;
		Date end = readTime(endTime);
		// With neither an end date nor an end time, endDate stays null and getCalendarEndDate
		// supplies a default. An end date alone gives that day as parsed.
		if (endDay != null || end != null)
		{
			this.endDate = combine((endDay != null) ? endDay : startDay, end);
		}
	}

	/**
	 * The end for a calendar entry: the event's end (for all-day events, the midnight after its last
	 * day), or else one day (all-day events) or one hour after the start. Null without a start.
	 */
	public Date getCalendarEndDate()
	{
		if (endDate != null)
		{
			if (!allDay)
			{
				return endDate;
			}
			// All-day ends are exclusive: the last day is cut to midnight and moved one day on,
			// e.g. an end on Sep 14 gives Sep 15 00:00.
			Calendar end = Calendar.getInstance();
			end.setTime(endDate);
			end.set(Calendar.HOUR_OF_DAY, 0);
			end.set(Calendar.MINUTE, 0);
			end.set(Calendar.SECOND, 0);
			end.set(Calendar.MILLISECOND, 0);
			end.add(Calendar.DAY_OF_MONTH, 1);
			return end.getTime();
		}
		if (startDate == null)
		{
			return null;
		}
		// E.g. a timed start at 11:00 ends at 12:00, and an all-day start ends 24 hours later.
		return new Date(startDate.getTime() + (allDay ? DAY_MSEC : HOUR_MSEC));
	}

	/**
	 * E.g. "Sun, Sep 14, 2014, 11:00 AM - 3:00 PM"; all-day events show dates only. Without a
	 * readable start the legacy text is returned as given (or null).
	 */
	public String getDateDescription()
	{
		if (startDate == null)
		{
			// Null when no legacy strings were given either.
			return legacyText;
		}

		// Built on each call, since SimpleDateFormat is not thread-safe. Display uses the device
		// locale, while parsing uses Locale.US.
		SimpleDateFormat dayFormat = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault());
		SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());

		StringBuilder description = new StringBuilder(dayFormat.format(startDate));
		if (!allDay)
		{
			description.append(", ").append(timeFormat.format(startDate));
		}

		// An end equal to or before the start is not shown.
		if (endDate != null && endDate.after(startDate))
		{
			// Compared as formatted days, so two times on the same calendar day match.
			boolean sameDay = dayFormat.format(endDate).equals(dayFormat.format(startDate));
			if (allDay)
			{
				if (!sameDay)
				{
					description.append(" - ").append(dayFormat.format(endDate));
				}
			}
			else if (sameDay)
			{
				description.append(" - ").append(timeFormat.format(endDate));
			}
			else
			{
				description.append(" - ").append(dayFormat.format(endDate)).append(", ").append(timeFormat.format(endDate));
			}
		}

		return description.toString();
	}

	/**
	 * The time of day in a legacy time string (as a Date on 1 Jan 1970), or null.
	 */
	private static Date readTime(String time)
	{
		String text = StringUtils.cleanText(TAG, time);
		if (text == null)
		{
			return null;
		}

		for (String format : TIME_FORMATS)
		{
			// Locale.US keeps the AM/PM markers the same on every device. Non-lenient parsing
			// rejects values such as "25:00" instead of rolling them over.
			SimpleDateFormat timeFormat = new SimpleDateFormat(format, Locale.US);
			timeFormat.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date parsed = timeFormat.parse(text.toUpperCase(Locale.US), position);
			// The whole text must be used, so "11:00 until noon" is not read as 11:00 and gives
			// null.
			if (parsed != null && position.getIndex() == text.length())
			{
				return parsed;
			}
		}
		return null;
	}

	/**
	 * The day of the first date at the time of the second; without a time, the day itself.
	 */
	private static Date combine(Date day, Date time)
	{
		if (time == null)
		{
			return day;
		}

		Calendar timeOfDay = Calendar.getInstance();
		timeOfDay.setTime(time);

		Calendar result = Calendar.getInstance();
		result.setTime(day);
		// Only the time fields are copied, so the 1 Jan 1970 date of the time is dropped.
		// Milliseconds are zeroed.
		result.set(Calendar.HOUR_OF_DAY, timeOfDay.get(Calendar.HOUR_OF_DAY));
		result.set(Calendar.MINUTE, timeOfDay.get(Calendar.MINUTE));
		result.set(Calendar.SECOND, timeOfDay.get(Calendar.SECOND));
		result.set(Calendar.MILLISECOND, 0);
		return result.getTime();
	}

	private static String joinText(String first, String second)
	{
		return joinText(first, second, " ");
	}

	private static String joinText(String first, String second, String separator)
	{
		// An empty part is skipped along with its separator. Both empty gives null.
		if (StringUtils.isEmpty(first))
		{
			return StringUtils.isEmpty(second) ? null : second;
		}
		return StringUtils.isEmpty(second) ? first : first + separator + second;
	}
}
