/*
 * Holds string constants for handling stylesheet XML: element names, a types namespace URI with
 * its matching prefix, and an attribute name.
 */
package com.briviza.ics.shared.stylesheet;

public final class AdditionalElement {

	public static final String BLOC_ELEMENT = "b";
	public static final String NAMESPACE_TYPES = "urn:airbus-adoc:types";
	/**
	 * Ends with a colon, so it can be prepended directly to a local element name in that
	 * namespace.
	 */
	public static final String PREFIX_TYPES = "types:";
	public static final String EMPTY_ELEMENT = "empty";
	public static final String BASE_ATTRIBUTE = "xml:base";
	public static final String FO_BLOCK = "fo:block";

	/**
	 * Private, so this holder of constants is never instantiated.
	 */
	private AdditionalElement() {
		super();
	}
}
