package com.briviza.ics.transformation.fo.object;

/**
 * Represents strings that must be added at start or at end of a text.
 */
public class AdditionalString {
	/**
	 * Both strings are fixed at construction, and neither is checked for null.
	 */
	private final String stringAtStart;
	private final String stringAtEnd;

	public AdditionalString(String stringAtStart, String stringAtEnd) {
		super();
		this.stringAtStart = stringAtStart;
		this.stringAtEnd = stringAtEnd;
	}

	public String getStringAtEnd() {
		return stringAtEnd;
	}

	public String getStringAtStart() {
		return stringAtStart;
	}
}
