package com.briviza.ics.utils.xml;

/**
 * Small XML Utility to encode characters into normalized Xml
 * Character :
 * <ul>
 * <li><b>&</b> become <b>&amp;</b></li>
 * <li><b><</b> become <b>&lt;</b></li>
 * <li><b>></b> become <b>&gt;</b></li>
 * <li><b>'</b> become <b>&apos;</b></li>
 * <li><b>"</b> become <b>&quot;</b></li>
 * </ul>
 */
public final class XmlUtils
{
	/**
	 * Parallel arrays. "&" must stay first so the "&" inside escapes added later is not escaped
	 * again: "a<b" gives "a&lt;b", not "a&amp;lt;b".
	 */
	private static final String[] FORBIDDEN_CHAR =
	{"&", "<", ">", "'", "\""};
	private static final String[] CORRESPONDING_STRING =
	{"&amp;", "&lt;", "&gt;", "&apos;", "&quot;"};
	/**
	 * Must keep pointing at "&" in FORBIDDEN_CHAR.
	 */
	private static final int AMPERSAND_INDEX = 0;

	/**
	 * Constructor.
	 */
	private XmlUtils() {
	}

	/**
	 * Replaces all ampersand character ("&" to "&amp;") by the corresponding string defined in CORRESPONDING_STRING.
	 * 
	 * @param stringValue to convert
	 * @return string converted
	 */
	public static String convertAmpersandToNormalizedChar(final String stringValue) {
		String returnedValue = stringValue;
		if (returnedValue != null) {
			// Existing entities are escaped again: "&amp;" becomes "&amp;amp;". A null input is
			// returned unchanged.
			if (stringValue.contains(FORBIDDEN_CHAR[AMPERSAND_INDEX])) {
				returnedValue = returnedValue.replace(FORBIDDEN_CHAR[AMPERSAND_INDEX], CORRESPONDING_STRING[AMPERSAND_INDEX]);
			}
		}
		return returnedValue;
	}

	/**
	 * Replaces all forbidden character by the corresponding string defined in CORRESPONDING_STRING.
	 * 
	 * @param stringValue to convert
	 * @return string converted
	 */
	public static String convertToNormalizedChar(final String stringValue) {
		String returnedValue = stringValue;
		if (returnedValue != null) {
			for (int i = 0; i < FORBIDDEN_CHAR.length; i++) {
				if (stringValue.contains(FORBIDDEN_CHAR[i])) {
					returnedValue = returnedValue.replace(FORBIDDEN_CHAR[i], CORRESPONDING_STRING[i]);
				}
			}
		}
		return returnedValue;
	}
}
