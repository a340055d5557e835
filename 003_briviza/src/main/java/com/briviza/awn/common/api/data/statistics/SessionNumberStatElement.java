/*
 * Holds a session count taken at one date, and sorts elements by that date alone.
 */
package com.briviza.awn.common.api.data.statistics;

import java.io.Serializable;
import java.util.Date;

/**
 * The number of open sessions at a date. Elements are ordered by date.
 */
public class SessionNumberStatElement implements Serializable, Comparable<SessionNumberStatElement> {

	private static final long serialVersionUID = 1L;

	private final Date date;

	private final int number;

	public SessionNumberStatElement(final Date date, final int number) {
		this.date = date;
		this.number = number;
	}

	public Date getDate() {
		return this.date;
	}

	public int getNumber() {
		return this.number;
	}

	/**
	 * Only the dates are compared, so two elements at the same date with different numbers compare
	 * as 0. A null date on either side throws NullPointerException.
	 */
	public int compareTo(final SessionNumberStatElement other) {
		return this.date.compareTo(other.date);
	}
}
