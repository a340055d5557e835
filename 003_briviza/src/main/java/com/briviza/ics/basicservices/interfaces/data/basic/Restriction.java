package com.briviza.ics.basicservices.interfaces.data.basic;

import java.util.Collections;
import java.util.List;

/**
 * Structure needed to describe a restriction.
 */
public class Restriction {

	/**
	 * Name of the restriction. Cannot be null
	 * 
	 * @see #getName()
	 */
	private final String	name;

	/**
	 * Value associated with the restriction name. Cannot be null
	 * 
	 * @see #getValues()
	 */
	private final List<String>	values;

	/**
	 * Constructor with all the properties
	 * 
	 * @param values the values of the restriction. Cannot be null
	 * @param name the name of the restriction. Cannot be null
	 * @see #name , #values
	 */
	public Restriction(final String name, final List<String> values) {
		// Values are stored as given; later changes the caller makes to the list show through
		// getValues.
		this.values = values;
		this.name = name;
	}

	/**
	 * Return true if both instance have the same name, the same attributes and the same values
	 * 
	 * @param obj object to test with
	 * @return true if both instance have the same name, the same attributes and the same values
	 */
	@Override
	public final boolean equals(Object obj) {
		// variables
		boolean result = false;

		if (!(obj instanceof Restriction)) {
			return result;
		}

		// Two restrictions with null names are equal whatever their values.
		if (this.getName() == null && ((Restriction) obj).getName() == null) {
			result = true;
		} else if (this.getName() != null && ((Restriction) obj).getName() != null && this.getName().equals(((Restriction) obj).getName()) && this.getValues().size() == ((Restriction)obj).getValues().size()) {
			List<String> values2 = ((Restriction) obj).getValues();
			if (this.getValues().containsAll(values2) && this.sameCounts(values2)) {
				result = true;
			}
		}
		return result;
	}

	private boolean sameCounts(final List<String> values2) {
		for (String value : this.getValues()) {
			if (Collections.frequency(this.getValues(), value) != Collections.frequency(values2, value)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Getter for name
	 * 
	 * @return the name of the restriction
	 * @see #name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Getter for values
	 * 
	 * @return the values
	 * @see #values
	 */
	public final List<String> getValues() {
		return values;
	}

	/**
	 * Overrides hashCode() to have the same role as equals()
	 * 
	 * @return hashcode for attributes based on both name and values
	 */
	public int hashCode() {
		int hashcode = 0;

		if (this.name != null) {
			// The result is the sum of the name's hash and the hashes of the values, in any order; a null part adds zero.
			hashcode = this.name.hashCode();
			if (this.values != null) {
				for (String value : this.values) {
					hashcode = hashcode + (value == null ? 0 : value.hashCode());
				}
			}
		}

		return hashcode;
	}

	/**
	 * Convert to string
	 */
	@Override
	public String toString() {
		return "(name=" + name + ", values=" + values + ")";
	}
}
