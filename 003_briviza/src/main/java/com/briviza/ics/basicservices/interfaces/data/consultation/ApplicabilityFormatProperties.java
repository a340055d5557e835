package com.briviza.ics.basicservices.interfaces.data.consultation;

/**
 * The formatting properties when serializing a set of ApplicabilityItem to the output
 */
public class ApplicabilityFormatProperties {

	/**
	 * If true, text will be left aligned
	 */
	private final boolean	leftAlign;

	/**
	 * If true, a prefix / postfix is used with the content
	 */
	private final boolean	withPrefix;
	
	/**
	 * If true, a separator is put between items
	 */
	private final boolean	withSeparator;
	
	/**
	 * If true, everything is on one line
	 */
	private final boolean	singleLine;

	/**
	 * If true, every attribute is truncated
	 */
	private final boolean	reducedForm;

	/**
	 * Default constructor builds object as follows:
	 * '{@link #leftAlign} = true',
	 * '{@link #withPrefix} = true',
	 * '{@link #withSeparator} = true',
	 * '{@link #singleLine} = false',
	 * '{@link #reducedForm} = false'
	 */
	public ApplicabilityFormatProperties() {
		super();
		// Defaults are left aligned, with prefix and separator, over several lines, in full form.
		leftAlign = true;
		withPrefix = true;
		withSeparator = true;
		singleLine = false;
		reducedForm = false;
	}

	/**
	 * Constructor with all parameters
	 * 
	 * @param leftAlign specify whether text is left aligned
	 * @param withPrefix A prefix / postfix is used for the content
	 * @param withSeparator A separator is put between items
	 * @param singleLine is everything in one line
	 * @param reducedForm truncate i.e. simplify each subelement
	 */
	public ApplicabilityFormatProperties(boolean leftAlign, boolean withPrefix, boolean withSeparator, boolean singleLine, boolean reducedForm) {
		super();
		// All flags are final, so an instance never changes after construction; build a new one to
		// vary the format.
		this.leftAlign = leftAlign;
		this.withPrefix = withPrefix;
		this.withSeparator = withSeparator;
		this.singleLine = singleLine;
		this.reducedForm = reducedForm;
	}

	/**
	 * @return the leftAlign
	 */
	public boolean isLeftAlign() {
		return leftAlign;
	}

	/**
	 * @return the reducedForm
	 */
	public boolean isReducedForm() {
		return reducedForm;
	}

	/**
	 * @return the singleLine
	 */
	public boolean isSingleLine() {
		return singleLine;
	}


	/**
	 * @return the withPrefix
	 */
	public boolean isWithPrefix() {
		return withPrefix;
	}

	/**
	 * @return the withSeparator
	 */
	public boolean isWithSeparator() {
		return withSeparator;
	}

}
