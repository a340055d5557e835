package com.briviza.awn.common.api.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implementation of {@link GenericObjectFieldFilter}. Configure the filter using the included fields in constructor.
 * 
 */
public class GenericObjectIncludeFieldFilter implements GenericObjectFieldFilter {

	/** fields included in calculation in <code>equals</code> and <code>hashcode</code> methods. */
	private String[] includedFields = new String[] {};

	/**
	 * Create this filter with initial value.
	 * 
	 * @param includedFields
	 *            the initial value
	 */
	public GenericObjectIncludeFieldFilter(final String... includedFields) {
		super();
		this.includedFields = includedFields;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.briviza.awn.common.api.util.GenericObjectFieldFilter#getFilteredFields(java.lang.Object)
	 */
	@Override
	public String[] getFilteredFields(final Object obj) {
		List<String> filteredFields = new ArrayList<String>();
		Field[] allFields = obj.getClass().getDeclaredFields();
		List<String> included = Arrays.asList(includedFields);
		// every declared field that is not included is filtered out
		for (Field field : allFields) {
			// An empty include list excludes nothing. Otherwise, with fields a, b and c and "a"
			// included, the result is {"b", "c"}. Only fields declared by the runtime class are
			// listed, so superclass fields are never excluded.
			if (!included.isEmpty() && !included.contains(field.getName())) {
				filteredFields.add(field.getName());
			}
		}
		return filteredFields.toArray(new String[] {});
	}

}
