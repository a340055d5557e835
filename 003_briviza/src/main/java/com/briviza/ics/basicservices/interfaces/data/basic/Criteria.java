package com.briviza.ics.basicservices.interfaces.data.basic;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Structure for criteria which is a list of patterns
 */
public class Criteria {

	/**
	 * Static method to determine if a criterion list is compatible with a criterion value
	 * 
	 * @param criteria a criteria list
	 * @param criterion a criterion value
	 * @return true if the specified criterion value is compatible with the list, false otherwise
	 */
	public static final boolean matches(Criteria criteria, String criterion) {
		// variables
		boolean match = false;
		// there is no criterion, so by default one equals the criterion
		if (criteria == null)
			match = true;
		else for (Pattern criterion1 : criteria.getCriteria()) {
			// Pattern.matches needs the whole criterion to match the pattern's source, not just a
			// part of it.
			if (Pattern.matches(criterion1.pattern(), criterion)) {
				match = true;
			}
		}

		// A null Criteria accepts any criterion. An empty pattern list accepts none, because match
		// starts false and nothing sets it.
		return match;
	}
	/**
	 * The list of patterns
	 */
	private final List<Pattern>	criteria;

	/**
	 * Constructor with all properties
	 * 
	 * @param criteria list of criteria
	 */
	public Criteria(List<Pattern> criteria) {
		this.criteria = criteria;
	}

	/**
	 * Getter for the list
	 * 
	 * @return the list
	 */
	public final List<Pattern> getCriteria() {
		return criteria;
	}

	/**
	 * Convert to string
	 */
	@Override
	public String toString() {
		return "(criteria=" + criteria + ")";
	}

}
