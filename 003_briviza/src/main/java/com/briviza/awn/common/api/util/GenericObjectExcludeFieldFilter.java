package com.briviza.awn.common.api.util;

/**
 * Implementation of {@link GenericObjectFieldFilter}. Configure the filter using the filtered fields in constructor.
 * 
 */
public class GenericObjectExcludeFieldFilter implements GenericObjectFieldFilter {

	/** fields excluded from calculation in <code>equals</code> and <code>hashcode</code> methods. */
	private String[] filteredFields = new String[] {};
	/**
	 * Create this filter with initial value.
	 * 
	 * @param filteredFields
	 *            the initial value
	 */
	public GenericObjectExcludeFieldFilter(final String... filteredFields) {
		super();
		// These names are excluded for every object, whatever its class. With no arguments,
		// nothing is excluded. The caller's array is kept as is.
		this.filteredFields = filteredFields;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.briviza.awn.common.api.util.GenericObjectFieldFilter#getFilteredFields(java.lang.Object)
	 */
	@Override
	public String[] getFilteredFields(final Object obj) {
		return filteredFields;
	}
}
