/*
 * Immutable holder of a start and an end date. The constructor keeps the given Date objects as
 * passed, with no null or order check, and the getters return those same objects.
 */
package com.briviza.awn.common.api.data.date;

import java.io.Serializable;
import java.util.Date;

/**
 * An interval between two dates, both included.
 */
public class DateInterval implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Date startDate;

	private final Date endDate;

	public DateInterval(final Date startDate, final Date endDate)
	{
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public Date getStartDate()
	{
		return this.startDate;
	}

	public Date getEndDate()
	{
		return this.endDate;
	}
}
