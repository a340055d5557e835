package com.briviza.ics.utils.xml;

/**
 * XPath utils defines constant value. XPath to not mix with javax XPath class. 
 */
public final class XPathUtil
{
	
	/**
	 * Joined, XPATH_DOCUMENT, OPENED_PARENTHESIS and QUOTE give the XPath prefix doc('.
	 */
	public static final String OPENED_PARENTHESIS = "(";
	public static final String CLOSED_PARENTHESIS = ")";
	public static final String QUOTE = "'";
	public static final String XPATH_DOCUMENT = "doc";

	private XPathUtil () {}
}
