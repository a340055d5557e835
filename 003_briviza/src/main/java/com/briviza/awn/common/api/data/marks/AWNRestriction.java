package com.briviza.awn.common.api.data.marks;

import com.briviza.awn.common.api.data.AWNData;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Data class to represent a restriction for a bookmark/annotation.
 */
public class AWNRestriction implements AWNData, Serializable {

	public static enum Type {
		PUBLIC, USER, GROUP, CUSTOMER
	}

	private static final long serialVersionUID = -5856066160501540058L;

	private final Type type;
	private final List<String> values;

	/**
	 * @param type
	 *            type of the restriction
	 * @param values
	 *            value for the restriction.
	 */
	public AWNRestriction(final Type type, final List<String> values) {
		// Keeps the caller's list as given rather than copying it.
		this.type = type;
		this.values = values;
	}

	/**
	 * @param type
	 *            type of the restriction
	 * @param values
	 *            value for the restriction.
	 */
	public AWNRestriction(final Type type, final String... values) {
		this.type = type;
		// Arrays.asList returns a fixed-size list backed by the varargs array. set works, but add
		// and remove throw UnsupportedOperationException. With no values given, the list is empty.
		this.values = Arrays.asList(values);
	}

	/**
	 * @return the type
	 */
	public Type getType() {
		return this.type;
	}

	/**
	 * @return the values
	 */
	public List<String> getValues() {
		return this.values;
	}
}
