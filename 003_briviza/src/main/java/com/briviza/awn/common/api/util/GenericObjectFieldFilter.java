package com.briviza.awn.common.api.util;

/**
 * Defines a filter for {@link GenericObject} and {@link GenericCollection}.
 * 
 */
public interface GenericObjectFieldFilter {
	/**
	 * Filter the fields.
	 * 
	 * @param obj
	 *            the object could be filtered
	 * @return the field fields
	 */
	String[] getFilteredFields(Object obj);
}
