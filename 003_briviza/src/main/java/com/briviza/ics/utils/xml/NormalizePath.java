package com.briviza.ics.utils.xml;

import java.net.URI;

/**
 * Replaces the characters forbidden in a {@link URI} ({@link #FORBIDDEN_CHAR}) by their
 * escaped form ({@link #CORRESPONDING_STRING}), and back.
 * Only the sequences found in the original string are converted.
 */
public final class NormalizePath
{
	
	/**
	 * Parallel arrays: FORBIDDEN_CHAR[i] maps to CORRESPONDING_STRING[i]. "%" must stay first so
	 * escapes added later are not escaped again: "a/b" gives "a%2Fb", whereas encoding "%"
	 * afterwards would give "a%252Fb".
	 */
	private static final String[] FORBIDDEN_CHAR = {"%", "/", "\\",":","*","?","\"","<",">","|"}; 
	private static final String[] CORRESPONDING_STRING = {"%25", "%2F","%5C","%3A","%2A","%3F","%22","%3C","%3E","%7C"};
	
	
	/**
	 * Constructor.
	 */
	private NormalizePath () {}


	/**
	 * Replaces all forbidden chararacter by the corresponding string defined in CORRESPONDING_STRING.
	 * @param stringValue to convert
	 * @return string converted
	 */
	public static String convertToNormalizeChar(String stringValue)
	{
		String returnedValue = stringValue;
		for(int i = 0; i<FORBIDDEN_CHAR.length;i++)//
		{
			// Checking the original input is enough because no escape contains a later forbidden
			// character. A null input throws NullPointerException.
			if (stringValue.contains(FORBIDDEN_CHAR[i]))
			{
				returnedValue = returnedValue.replace(FORBIDDEN_CHAR[i], CORRESPONDING_STRING[i]);
			}
		}
		return returnedValue.toString();
	}
	
	/**
	 * Replaces all corresponding string defined in CORRESPONDING_STRING by the corresponding forbidden chararacter.
	 * @param stringValue to convert
	 * @return string converted
	 */
	public static String convertToOriginalChar (String stringValue)
	{
		String returnedValue = stringValue;
		for(int i = CORRESPONDING_STRING.length - 1; i>=0;i--)//
		{
			if(stringValue.contains(CORRESPONDING_STRING[i]))//
			{
				returnedValue = returnedValue.replace(CORRESPONDING_STRING[i], FORBIDDEN_CHAR[i]);
			}
		}
		return returnedValue;
	}
	
	/**
	 * Replaces all forbidden char within the path by the corresponding String defined in CORRESPONDING_STRING.
	 * @param uri represent an path
	 * @return uri encoded
	 */
	 public static URI convertURIToURINormalized(final URI uri)
	 {
		  // The whole string is encoded, scheme separator included: "file:/a" becomes
		  // "file%3A%2Fa", which parses as a relative URI without a scheme.
		  return URI.create(convertToNormalizeChar(uri.toString()));
	 }
	
}
