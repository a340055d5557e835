package com.briviza.query.om;

/**
 * Namespace URI, code and prefix that name the generated node-identifications function.
 */
public class ExtNamespaceConstant {
	/**
	 * Namespace corresponding to the extension
	 */
	public static final String XINI = "http://www.briviza.com";

	/**
	 * Code for xqh namespace
	 */
	public static final short XINI_CODE = 7;

	/**
	 * Extension prefix (must match the ext namespace)
	 */

	public static final String NAMESPACE_XINI = "xini";

}
