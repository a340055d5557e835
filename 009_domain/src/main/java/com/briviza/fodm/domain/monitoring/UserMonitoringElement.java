/*
 * Pairs a role string with a count. Equality is by identity, since no equals is declared.
 */
package com.briviza.fodm.domain.monitoring;

import java.io.Serializable;

/**
 * Number of users of a role.
 */
public class UserMonitoringElement implements Serializable {

	private static final long serialVersionUID = 3044321552L;

	private String role;
	/**
	 * A primitive long, so a count never set reads as 0.
	 */
	private long count;

	public String getRole() {
		return this.role;
	}

	public void setRole(final String role) {
		this.role = role;
	}

	public long getCount() {
		return this.count;
	}

	public void setCount(final long count) {
		this.count = count;
	}

}
