package com.briviza.common.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * GMT revdate utilities.
 */
public final class GMTRevDateUtils {

	/**
	 * Multiplicative factor to convert milliseconds into seconds.
	 */
	private static final int MILLIS_IN_SECOND = 1000;

	/**
	 * Date format to use to parse GMT dates.
	 */
	private static final String DATE_FORMAT_PATTERN = "yyyyMMdd";
	
	/**
	 * The GMT time zone.
	 */
	private static final TimeZone GMT_TIME_ZONE = TimeZone.getTimeZone("GMT");	

	/**
	 * A private constructor...
	 */
	private GMTRevDateUtils() {
	}

	/**
	 * Format a date to a GMT revdate String.
	 * @param seconds time in seconds from the epoch to format
	 * @return a String corresponding to a GMT revdate according to a GMT time zone
	 */
	public static String getGMTRevDateFromSeconds(final long seconds) {
		// Format seconds to GMT rev date
		final Calendar calendar = GregorianCalendar.getInstance(GMT_TIME_ZONE);
		// The multiplication is done in long, so large second counts do not overflow int; 86400
		// seconds gives 86400000 ms, formatted as 19700102.
		calendar.setTimeInMillis(seconds * MILLIS_IN_SECOND);
		final SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_PATTERN);
		// The formatter needs GMT as well, otherwise the JVM default zone could shift the printed
		// day.
		formatter.setTimeZone(GMT_TIME_ZONE);
		return formatter.format(calendar.getTime());
	}

	/**
	 * Calculates a time in seconds from the epoch from a GMT revdate String.
	 * @param gmtRevDate a string to parse
	 * @return a time in seconds from the epoch
	 * @throws ParseException if the String does not contain a parsable GMT revdate
	 */
	public static long getSecondsFromGMTRevDate(final String gmtRevDate) throws ParseException {
		// Parse the GMT rev date
		final Date date = parseGMTRevDate(gmtRevDate);
		// Create a calendar in GMT time zone and set it to the parsed date
		final Calendar calendar = GregorianCalendar.getInstance(GMT_TIME_ZONE);
		calendar.setTime(date);
		// Return time in seconds from the epoch
		return calendar.getTimeInMillis() / MILLIS_IN_SECOND;
	}

	/**
	 * Parse a GMT revdate String (use the default date format pattern).
	 * @param gmtRevDate the string to parse
	 * @return a Date
	 * @throws ParseException if the String does not contain a parsable GMT revdate
	 */
	public static Date parseGMTRevDate(String gmtRevDate) throws ParseException {
		// SimpleDateFormat is not thread-safe, so each call builds its own instead of sharing a
		// static one.
		final SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_PATTERN);
		formatter.setTimeZone(GMT_TIME_ZONE);
		return formatter.parse(gmtRevDate);
	}
}
