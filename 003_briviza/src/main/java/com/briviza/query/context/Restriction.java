package com.briviza.query.context;

import com.briviza.query.NodeIdentification;

import java.util.Iterator;

/**
 * Narrows the result of a search.
 */
public interface Restriction
{
	/**
	 * @param nodeIdentifications candidates in document order
	 * @return the candidates kept, in document order
	 */
	Iterator<NodeIdentification> apply(Iterator<NodeIdentification> nodeIdentifications);
}
