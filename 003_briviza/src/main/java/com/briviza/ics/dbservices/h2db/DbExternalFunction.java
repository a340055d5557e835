package com.briviza.ics.dbservices.h2db;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * {@link DbExternalFunction} handles the external functions which will be used in the table schema.
 */

public abstract class DbExternalFunction {

	/**
	 * It ensures the class is not instantiated.
	 */
	private DbExternalFunction() {
	}
	
	/**
	 * Returns the time value in milliseconds for a given {@link Date}.
	 * @param date the date for which we want to know the long corresponding value.
	 * @return the long value in milliseconds for specific Date.
	 */
	public static long getLongValueFromDate(final Date date) {
		// Returns milliseconds since the epoch, 1970-01-01T00:00:00 UTC. A null date throws a
		// NullPointerException here.
		return date.getTime();
	}

	/**
	 * Returns the time value in milliseconds for a given {@link Timestamp}.
	 * @param date the date for which we want to know the long corresponding value.
	 * @return the long value in milliseconds for specific Date.
	 */
	public static long getLongValueFromTimestamp(final Timestamp date) {
		// Timestamp.getTime keeps only whole milliseconds of the nanosecond field. For example,
		// 12:00:00.123456789 yields the value for 12:00:00.123.
		return date.getTime();
	}
}
