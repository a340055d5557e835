package com.briviza.ics.basicservices.interfaces.data.basic;

/**
 * Criteria for publication filter according to either MSN or ACN possible values. These values can be retrieved from Publication & BOS File (see IPublication) at
 * runtime.
 */
public class AdditionalCriteriaPublicationFilter {

	/**
	 * Only one of the two values is set, depending on which constructor built the filter; the
	 * other one stays null.
	 */
	private Integer	valueMSN;
	private String	valueACN;

	/**
	 * MSN value filter
	 * 
	 * @param valueMSN aircraft MSN as integer
	 */
	public AdditionalCriteriaPublicationFilter(Integer valueMSN) {
		// An MSN filter leaves valueACN null, so callers can tell the filter kind by which getter
		// returns non-null.
		this.valueMSN = valueMSN;
	}

	/**
	 * ACN value filter
	 * 
	 * @param valueACN aircraft ACN as string
	 */
	public AdditionalCriteriaPublicationFilter(String valueACN) {
		this.valueACN = valueACN;
	}

	/**
	 * Returns ACN value filter
	 * 
	 * @return aircraft ACN as string
	 */
	public String getValueACN() {
		return valueACN;
	}

	/**
	 * Returns MSN value filter
	 * 
	 * @return aircraft MSN as integer
	 */
	public Integer getValueMSN() {
		return valueMSN;
	}

}
