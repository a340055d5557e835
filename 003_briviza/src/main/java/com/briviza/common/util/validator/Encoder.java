package com.briviza.common.util.validator;

/**
 * Static utility methods to encode strings for HTML and XML.
 */
public final class Encoder {

	/**
	 * Only static methods here; the private constructor blocks instantiation.
	 */
	private Encoder() {
		// Private constructor for utility class
	}

	/**
	 * Encode character to HTML entities.
	 * @param input
	 *            The raw String
	 * @return The encoded String
	 */
	public static String encodeForHTML(final String input) {
		// Escaping and null handling follow HTMLEncoder and XMLEncoder below.
		return HTMLEncoder.encode(input);
	}

	/**
	 * Encode character to XML entities.
	 * @param input
	 *            The raw String
	 * @return The encoded String
	 */
	public static String encodeForXML(final String input) {
		return XMLEncoder.encode(input);
	}

}
