package com.briviza.awn.common.api.data.applicability;

import com.briviza.awn.common.api.data.model.GenericModel;
import com.briviza.awn.common.api.util.BasicFuncUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * The ApplicabilityProperties class represents a group of properties names/values for the applicability of an entity
 */
public class ApplicabilityProperties extends GenericModel implements Serializable {

	/** Serial UID */
	private static final long serialVersionUID = 481309677451377608L;

	/** Flag indicating the branch is active */
	private boolean active = false;

	/**
	 * Constructor
	 */
	public ApplicabilityProperties() {
		// no code
	}

	/**
	 * Constructor
	 * 
	 * @param properties
	 *            the properties
	 */
	public ApplicabilityProperties(Map<String, String> properties) {
		super(properties);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.awn.common.api.data.model.GenericModel#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object anObject) {
		// Keys held by either instance are checked against the other object's values. A null
		// argument or a non-ApplicabilityProperties argument goes to GenericModel equality.
		if ((anObject != null) && (anObject instanceof ApplicabilityProperties)) {
			ApplicabilityProperties applicabilityProperties = (ApplicabilityProperties) anObject;

			boolean result = true;

			// Stops at the first mismatching value.
			for (Map.Entry<String, String> aProperty : properties.entrySet()) {

				result &= BasicFuncUtils.equalsOrNull(aProperty.getValue(), applicabilityProperties.getProperty(aProperty.getKey()));
				if (!result) {
					break;
				}
			}

			if (result) {
				for (Map.Entry<String, String> aProperty : applicabilityProperties.properties.entrySet()) {
					result &= BasicFuncUtils.equalsOrNull(aProperty.getValue(), getProperty(aProperty.getKey()));
					if (!result) {
						break;
					}
				}
			}

			return result;
		} else {
			return super.equals(anObject);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.awn.common.api.data.model.GenericModel#hashCode()
	 */
	@Override
	public int hashCode() {
		// Sums the hashes of the values only, so keys and map iteration order do not change the
		// result.
		int result = 0;

		for (Map.Entry<String, String> aProperty : properties.entrySet()) {

			result += BasicFuncUtils.safeHash(aProperty.getValue());
		}

		return result;
	}

	/**
	 * @return true if the branch is active
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Set if the branch is active
	 * 
	 * @param active
	 *            true if the branch is active
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.briviza.awn.common.api.data.model.GenericModel#toString()
	 */
	@Override
	public String toString() {
		// Builds "[k1=v1,k2=v2]" in the map's key iteration order. ApplicabilityPropertiesList
		// compares items by this text, so changing the format changes its contains and equals.
		final StringBuffer result = new StringBuffer("[");
		final Iterator<String> iterator = properties.keySet().iterator();
		while (iterator.hasNext()) {
			String aName = iterator.next();
			result.append(aName).append("=").append(properties.get(aName)).append(",");
		}
		// Replaces the trailing comma with "]". An empty map leaves just "[" and gets "]"
		// appended, giving "[]".
		if (result.length() > 1) {
			result.replace(result.length() - 1, result.length(), "]");
		} else {
			result.append("]");
		}
		return result.toString();
	}

}
