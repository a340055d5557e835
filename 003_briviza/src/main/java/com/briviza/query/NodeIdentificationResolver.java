package com.briviza.query;

/**
 * Converts node identifications to and from strings.
 */
public interface NodeIdentificationResolver
{
	/**
	 * @param nodeIdentification the string form
	 * @return the identification
	 * @throws XMLQueryException if the string is not an identification
	 */
	NodeIdentification toNodeIdentification(String nodeIdentification) throws XMLQueryException;

	/**
	 * @param nodeIdentification an identification
	 * @return its string form
	 */
	String toString(NodeIdentification nodeIdentification);
}
