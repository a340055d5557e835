package com.briviza.awn.common.api.data.date;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.time.DateUtils;

/**
 * Class helper for dates.
 * 
 *
 */
public final class DateUtilities
{
	/**
	 * Constructor.
	 */
	private DateUtilities()
	{
	}


	/**
	 * Create a date interval with the given values.
	 * 
	 * @param startDate the start date of the interval
	 * @param endDate the end date of the interval
	 * @return a dateInterval with the given value
	 */
	public static DateInterval getInterval(Date startDate, Date endDate)
	{
		// Move the end date to the last millisecond of its day.
		Date newEndDate = DateUtils.truncate(endDate, Calendar.DATE);
		// Adding a day and then stepping back one millisecond keeps the end inclusive even on days
		// that are not 24 hours long. For example, an end at 14:30 becomes 23:59:59.999 of the
		// same day.
		newEndDate = DateUtils.addDays(newEndDate, 1);
		newEndDate = DateUtils.addMilliseconds(newEndDate, -1);

		// A start at 09:15 becomes 00:00:00.000 of its day. Truncation throws
		// IllegalArgumentException for a null date.
		Date newStartDate = DateUtils.truncate(startDate, Calendar.DATE);

		return new DateInterval(newStartDate, newEndDate);
	}


}
