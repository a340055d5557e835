package com.briviza.fodm.domain.element;

public enum SempropValue {

	ABU("Bulletin Approbation", true), AEN("Envelope Approbation", false), AHE("Heading Approbation", false), ATR("TR Approbation", false), OTHER("Other semprop value", false);

	/**
	 * @param value the semprop value to parse, case insensitive
	 * @return null for a null or empty value, the matching instance of SempropValue, otherwise OTHER
	 */
	public static SempropValue parse(final String value) {
		// A null or empty value returns null rather than OTHER, so callers must check for null.
		if (value == null || value.isEmpty()) {
			return null;
		} else {
			for (final SempropValue sv : SempropValue.values()) {
				// The match ignores case, so "aen" gives AEN. The text "other" also reaches OTHER
				// through this loop.
				if (sv.name().equalsIgnoreCase(value)) {
					return sv;
				}
			}
		}
		return OTHER;
	}

	private final String description;

	private final boolean isApprobationDu;

	/**
	 * @param description the description of the value
	 * @param isApprobationDu whether the value is a DU approbation
	 */
	private SempropValue(final String description, final boolean isApprobationDu) {
		this.description = description;
		this.isApprobationDu = isApprobationDu;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * @return the isApprobationDu
	 */
	public boolean isApprobationDu() {
		return this.isApprobationDu;
	}
}
