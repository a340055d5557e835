package com.briviza.ics.transformation.fo.outputter.writer;

/**
 * This class is responsible to represents an applicability translated into a string form.
 */
public class ApplicabilityToRemove {

	/**
	 * The initial value of the applicability to remove
	 */
	private final String value;
	
	/**
	 * The replacement value of the applicability
	 */
	private final String replacementValue;
	
	
	
	/**
	 * Neither value is checked. A null value makes size() throw.
	 */
	public ApplicabilityToRemove(String value, String replacementValue) 
	{
		this.value = value;
		this.replacementValue = replacementValue;
	}

	/**
	 * Compute a substitute element according to the applicabilityLocation
	 * @param applicabilityLocation the location of the applicability
	 * @return an empty fo:block for table cells and list item bodies, an empty string otherwise
	 */
	public static String computeSubstituteElement(ApplicabilityLocation applicabilityLocation)
	{
		// Table cells and list item bodies get "<fo:block/>" so they keep content. Other
		// destinations get an empty string. A null location throws NullPointerException.
		StringBuffer buffer=new StringBuffer();
		
		switch (applicabilityLocation.getSerialisationDestination()) {
		case LIST_ITEM_BODY:
		case TABLE_CELL:
			buffer.append("<");
			buffer.append("fo:block");
			buffer.append("/");
			buffer.append(">");
			break;
		default:
			break;
		}
		return buffer.toString();
	}
	
	/**
	 * Return the replacement value
	 */
	public String getReplacementValue() {
		return replacementValue;
	}

	/**
	 * Return the initial value
	 */
	public String getValue() {
		return value;
	}

	
	/**
	 * return the gained size in place of the replacement of this applicability
	 */
	public long size()
	{
		// Example: value of 120 characters replaced by 20 gains 100. The result is negative when
		// the replacement is longer.
		return value.length()-replacementValue.length();
	}
	
	public String toString()
	{
		return "["+"value="+value+", replacementValue="+replacementValue+"]";
	}
}
