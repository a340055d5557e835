package com.briviza.awn.common.api.data.applicability;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The ApplicabilityPropertiesList class is the list of instances of the ApplicabilityProperties
 */
public class ApplicabilityPropertiesList implements Serializable {

	/** Serial UID */
	private static final long serialVersionUID = 1191436471401220479L;

	/** List of instances of ApplicabilityProperties */
	private List<ApplicabilityProperties> applicabilities;

	/** List of instances of ApplicabilityProperties in String format, each item of the list is a applicabilities item in String format above */
	private final List<String> applicabilitiesInStringFormat;

	/** Set of all properties */
	private Map<String, String> properties;

	/** Text value of the property, if possible */
	private String textValue;

	/**
	 * Constructor
	 */
	public ApplicabilityPropertiesList() {
		// Starts with empty lists and no properties. textValue stays null until set.
		applicabilities = new ArrayList<ApplicabilityProperties>();
		applicabilitiesInStringFormat = new ArrayList<String>();
		properties = new HashMap<String, String>();
	}

	/**
	 * Constructor
	 * 
	 * @param applicabilities
	 *            the applicabilities
	 */
	public ApplicabilityPropertiesList(List<ApplicabilityProperties> applicabilities) {
		// The given list is kept, not copied. The string forms are taken once here. Items added to
		// that list directly later get no string form, so the two lists stay in step only through
		// add().
		applicabilitiesInStringFormat = new ArrayList<String>();
		properties = new HashMap<String, String>();
		// A null list gives an empty list.
		if (applicabilities != null) {
			this.applicabilities = applicabilities;

			for (ApplicabilityProperties apl : applicabilities) {
				applicabilitiesInStringFormat.add(apl.toString());
			}
		} else {
			this.applicabilities = new ArrayList<ApplicabilityProperties>();
		}
	}

	/**
	 * Add an instance if ApplicabilityProperties to the list
	 * 
	 * @param applicabilityProperties
	 *            the instance of ApplicabilityProperties
	 */
	public void add(ApplicabilityProperties applicabilityProperties) {
		applicabilities.add(applicabilityProperties);
		// Both lists grow together, so index i refers to the same item in each. The string is
		// captured now, so later changes to the item's properties are not seen by contains or
		// equals.
		applicabilitiesInStringFormat.add(applicabilityProperties.toString());
	}

	/**
	 * Check if the input ApplicabilityProperties is contained in the current list
	 * 
	 * @param applicabilityProperties
	 *            ApplicabilityProperties instance
	 * @return true if the input ApplicabilityProperties is contained in the list
	 */
	public boolean contains(ApplicabilityProperties applicabilityProperties) {

		// Matches on the captured toString text, not on equals(). A null argument throws
		// NullPointerException.
		final String applicabilityPropertiesAsString = applicabilityProperties.toString();
		return applicabilitiesInStringFormat.indexOf(applicabilityPropertiesAsString) != -1;
	}

	/**
	 * Count the number of ApplicabilityProperties items in the list
	 * 
	 * @return number of ApplicabilityProperties items in the list
	 */
	public int count() {
		return applicabilities.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object anObject) {
		if (anObject instanceof ApplicabilityPropertiesList) {
			ApplicabilityPropertiesList list = (ApplicabilityPropertiesList) anObject;
			// Sizes must match, and both lists must hold the same string forms, each the same number of times.
			// Order is ignored, and properties and textValue are not compared.
			return (this.applicabilities.size() == list.applicabilities.size() && sortedCopy(
					this.applicabilitiesInStringFormat).equals(sortedCopy(list.applicabilitiesInStringFormat)));
		} else {
			return false;
		}
	}

	private static List<String> sortedCopy(List<String> list) {
		List<String> copy = new ArrayList<String>(list);
		Collections.sort(copy);
		return copy;
	}

	/**
	 * Retrieve an instance of ApplicabilityProperties from the list
	 * 
	 * @param index
	 *            the index of the ApplicabilityProperties instance in the list
	 * @return the ApplicabilityProperties instance
	 */
	public ApplicabilityProperties getItem(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to count() - 1.
		return applicabilities.get(index);
	}

	/**
	 * Get property value for a specific property name
	 * 
	 * @param key
	 *            the property name
	 * @return the property value
	 */
	public String getProperty(String key) {
		return properties.get(key);
	}

	/**
	 * Get the list of all the properties
	 * 
	 * @return all the properties as a set
	 */
	public Set<String> getPropertyList() {
		// Returns the map's live key set, so removals through it also remove properties.
		return properties.keySet();
	}

	/**
	 * Get Text value of the property
	 * 
	 * @return the text value
	 */
	public String getTextValue() {
		return textValue;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses only the string forms of the items, summed so order does not matter. Properties and textValue take no part.
		int result = 0;
		for (String s : applicabilitiesInStringFormat) {
			result += s.hashCode();
		}

		return result;
	}

	/**
	 * Clear the list
	 */
	public void resetList() {
		// Clears both lists together to keep them aligned. Properties and textValue are kept.
		applicabilities.clear();
		applicabilitiesInStringFormat.clear();
	}

	/**
	 * Set Property Value for a specific property name
	 * 
	 * @param name
	 *            the property name
	 * @param value
	 *            the new property value
	 */
	public void setProperty(String name, String value) {
		// Replaces any existing value stored under the same name.
		properties.put(name, value);
	}

	/**
	 * Set Text value of the property
	 * 
	 * @param value
	 *            the new text value
	 */
	public void setTextValue(String value) {
		textValue = value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return toString(false);
	}

	/**
	 * Get string representation of the items in list
	 * 
	 * @param isAbbreviated
	 *            true if the relsult must be abbrevated
	 * @return string representation of the item in the list
	 */
	public String toString(boolean isAbbreviated) {
		String result = null;
		if (!isAbbreviated) {
			result = applicabilities.toString();
		} else {
			// Abbreviates only above 10 items. For example, 12 items give the first 10 item
			// strings joined with no separator, then "...". Ten or fewer items give the full form.
			if (applicabilities.size() > 10) {
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < 10; i++) {
					buffer.append(applicabilities.get(i).toString());
				}
				buffer.append("...");
				result = buffer.toString();
			} else {
				result = toString(false);
			}
		}
		return result;
	}
}
