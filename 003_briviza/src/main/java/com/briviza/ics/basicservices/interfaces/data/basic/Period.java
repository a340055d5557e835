package com.briviza.ics.basicservices.interfaces.data.basic;

import java.util.Date;

/**
 * Structure needed to specify a period associated with two dates. According the dates values, a period could have the following special cases :
 * <ul>
 * <li>endDate not set (null value) : such a period describes the time range from startDate until now.</li>
 * <li>startDate not set (null value) : such a period describes all dates before endDate</li>
 * <li>startDate and endDate not set (null value) : such a period is control-free. All dates match this period</li>
 * <li>startDate and endDate are equal : such a period describes an exact date</li>
 * </ul>
 * Remark : these rules apply for newly created period with good or not coherent date value, i.e. startDate equals to 2011/01/05 and endDate equals to 2011/01/04.
 * 
 */
public class Period {

	/**
	 * Static method to determine if a period matches a date
	 * 
	 * @param period a Period
	 * @param date the Date
	 * @return true if the period matches the date, false otherwise
	 */
	public static final boolean matches(Period period, Date date) {
		// Both bounds are inclusive and are compared to the millisecond with Date.equals, before
		// and after. Example: start T1 and end T2 match T1, T2 and anything between them. A null
		// endDate leaves the upper side open, and a null startDate the lower side.
		boolean match = false;
		// A null period, or one with both bounds null, accepts every date.
		if (period == null)
			match = true;
		else if (period.getStartDate() == null && period.getEndDate() == null)
			match = true;
		else if (period.getStartDate() == null && period.getEndDate().after(date))
			match = true;
		else if (period.getStartDate() == null && period.getEndDate().equals(date))
			match = true;
		// no start date and the date is after the end date
		else if (period.getStartDate() == null)
			match = false;
		else if (period.getStartDate().before(date) && period.getEndDate() == null)
			match = true;
		else if (period.getStartDate().equals(date) && period.getEndDate() == null)
			match = true;
		else if (period.getStartDate().before(date) && period.getEndDate().after(date))
			match = true;
		else if (period.getStartDate().before(date) && period.getEndDate().equals(date))
			match = true;
		else if (period.getStartDate().equals(date) && period.getEndDate().after(date))
			match = true;
		else if (period.getStartDate().equals(date) && period.getEndDate().equals(date))
			match = true;

		// When startDate is after endDate, no date can be on or after the start and on or before
		// the end, so such a period matches nothing.
		return match;
	}

	/**
	 * Ending date of the period
	 */
	private final Date	endDate;

	/**
	 * Starting date of the period
	 */
	private final Date	startDate;

	/**
	 * Constructor with all properties
	 * 
	 * @param startDate date to begin the period
	 * @param endDate date to finish the period
	 * @see #startDate , #endDate
	 */
	public Period(Date startDate, Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}

	/**
	 * Getter for end date
	 * 
	 * @return the end date of the period
	 */
	public final Date getEndDate() {
		return endDate;
	}

	/**
	 * Getter for start date
	 * 
	 * @return the start date of the period
	 */
	public final Date getStartDate() {
		return startDate;
	}

	/**
	 * Convert to string
	 */
	@Override
	public String toString() {
		return "(startDate=" + startDate + ", endDate=" + endDate + ")";
	}

}
