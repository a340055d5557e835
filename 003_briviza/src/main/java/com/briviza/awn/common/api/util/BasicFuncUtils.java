package com.briviza.awn.common.api.util;

import java.io.UnsupportedEncodingException;

/**
 * Basic Utility functions.
 * 
 */
public final class BasicFuncUtils {

	/**
	 * HexChars in <code>byte</code> array.
	 */
	static final byte[] HEX_CHAR_TABLE = { (byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5', (byte) '6', (byte) '7',
			(byte) '8', (byte) '9', (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f' };
	/**
	 * hexa F single digit.
	 */
	private static final int HEXA_F = 0x0f;
	/**
	 * hexa FF.
	 */
	private static final int HEXA_FF = 0xff;

	/**
	 * Constructor.
	 */
	private BasicFuncUtils() {
		// nothing to do.
	}

	/**
	 * equalsOrNull tests if both objects are null or if the first object equals to the second one (no NPE must appear in any case)<br/>
	 * NB: Objects have to implement equals method which is not the default one from Object.
	 * 
	 * @param anObject
	 *            Object
	 * @param anotherObject
	 *            Object
	 * @return boolean
	 */
	public static boolean equalsOrNull(final Object anObject, final Object anotherObject) {
		// Both null gives true, and only the first being null gives false. Otherwise the first
		// object's equals decides, so an asymmetric equals makes the order of arguments matter.
		return (anObject == null && anotherObject == null) || (anObject != null && anObject.equals(anotherObject));
	}

	/**
	 * Escape forward slash that we find in the object ids.
	 * 
	 * @param aObjectId
	 *            aObjectId
	 * @return The objectId with '/' replaced by '%2F'
	 */
	public static String escapeChars(final String aObjectId) {
		// replaceAll takes a regex, but "/" is literal there: "a/b" gives "a%2Fb". Existing '%'
		// characters are left as they are.
		return aObjectId.replaceAll("/", "%2F");
	}

	/**
	 * getHexString get hexa representation of input byte array parameter.<br/>
	 * not defensive: a null input throws a NullPointerException; this conversion to String uses ASCII.
	 * 
	 * @param aByteArray
	 *            byte Array
	 * @return String.
	 * @throws UnsupportedEncodingException
	 *             If the given Encoding is not handled
	 */
	public static String getHexString(final byte[] aByteArray) throws UnsupportedEncodingException {
		// one byte to 2 chars -> double length
		byte hexChars[] = new byte[aByteArray.length * 2];
		// Example: {0x0A, (byte) 0xFF} gives "0aff", in lowercase. The 0xff mask stops negative
		// bytes from sign-extending, which would index past the 16-entry table.
		int pos = 0;

		// for each byte...
		for (byte b : aByteArray) {
			// convert byte to unsigned value
			int unsignedChar = b & HEXA_FF;
			// first char
			hexChars[pos++] = HEX_CHAR_TABLE[unsignedChar >>> 4]; // high
			// nibble
			// second char
			hexChars[pos++] = HEX_CHAR_TABLE[unsignedChar & HEXA_F]; // low nibble
		}

		return new String(hexChars, "ASCII");
	}

	/**
	 * Allows to compute a hash code, returns 0 for null object as there is no other natural value.<br/>
	 * In case of external class not implementing hashCode, there is no way to change it...
	 * 
	 * @param aObject
	 *            anObject
	 * @return int
	 */
	public static int safeHash(final Object aObject) {
		// starting point for hashcode computing, can be changed
		int result = 0;

		if (aObject != null) {
			// Null and an object whose hash is 0 both yield 0.
			result = aObject.hashCode();
		}

		return result;
	}
}
