package com.briviza.ics.query;

import java.util.List;

/**
 * The class XQueryBoundedResult is used as a result for the evaluateBounded methods.
 * 
 * @param <E>
 *            the parameter type for the xquery result. This is a list of the type E, which is Node
 *            or the value of the field in the XML file
 */
public class XQueryBoundedResult<E> {

	/** The xquery result. */
	private final List<E> xqueryResult;

	/** The is truncated. */
	private final boolean isTruncated;

	/**
	 * Instantiates a new XQueryBoundedResult.
	 * 
	 * @param xqueryResult
	 *            the expected string result
	 * @param isTruncated
	 *            the is truncated
	 */
	public XQueryBoundedResult(List<E> xqueryResult, boolean isTruncated) {
		// The list is stored as passed, not copied; changes made through another reference are
		// visible here.
		this.xqueryResult = xqueryResult;
		// Callers read this flag; the list alone cannot show whether items were left out.
		this.isTruncated = isTruncated;
	}

	/**
	 * Gets the xquery result.
	 * 
	 * @return the xquery result
	 */
	public List<E> getXqueryResult() {
		return xqueryResult;
	}

	/**
	 * Checks if is truncated.
	 * 
	 * @return true, if is truncated
	 */
	public boolean isTruncated() {
		return isTruncated;
	}

}
