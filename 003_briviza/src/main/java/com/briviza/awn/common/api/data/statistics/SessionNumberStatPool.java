package com.briviza.awn.common.api.data.statistics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Class which permits to store statistics data about number of session by service
 * 
 * 
 */
public class SessionNumberStatPool implements Serializable {

	private static final long serialVersionUID = 3188617717139883655L;

	private final List<SessionNumberStatElement> elementList;
	private final String service;

	/**
	 * Construct a new pool by service
	 * 
	 * @param serviceName
	 *            The name of the service
	 */
	public SessionNumberStatPool(final String serviceName) {
		this.elementList = new ArrayList<SessionNumberStatElement>();
		this.service = serviceName;
	}

	/**
	 * @return The element list
	 */
	public List<SessionNumberStatElement> getElementList() {
		// Returns the live list; elements added through it need sortElements before getNumberAt.
		return this.elementList;
	}

	/**
	 * Returns the last number of session stored at the given date
	 * 
	 * @param date
	 *            The date we want the number of session
	 * @return The number of session at the date
	 */
	public int getNumberAt(final Date date) {

		// Stays 0 when the list is empty or every element is dated after the given date.
		int number = 0;

		// The early breaks are only correct when the list is in ascending date order. Example:
		// elements 10:00→3, 11:00→5, 12:00→2; asking for 11:30 returns 5, asking for 9:00 returns
		// 0.
		for (final SessionNumberStatElement element : this.elementList) {

			if (element.getDate().before(date)) {
				number = element.getNumber();
			} else if (element.getDate().equals(date)) {
				number = element.getNumber();
				break;
			} else {
				break;
			}
		}

		return number;
	}

	/**
	 * @return The name of the service
	 */
	public String getService() {
		return this.service;
	}

	/**
	 * Sort the elements
	 */
	public void sortElements() {
		// Uses the element type's own ordering.
		Collections.sort(this.elementList);
	}

}
