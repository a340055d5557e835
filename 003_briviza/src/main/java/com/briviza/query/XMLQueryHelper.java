package com.briviza.query;

import com.briviza.query.context.SearchContext;

import java.util.Collection;
import java.util.Iterator;

import org.w3c.dom.Node;

/**
 * Gives access to the indexes of a document: turns search contexts into node identifications, and
 * node identifications into DOM nodes. A document hands its helper out through
 * {@code getFeature(XML_QUERY_HELPER_FEATURE_NAME, null)}.
 */
public abstract class XMLQueryHelper implements SupportedSearchContext
{
	/** DOM feature giving the {@link NodeIdentification} of a node. */
	public static final String NODE_IDENTIFICATION_FEATURE_NAME = NodeIdentification.class.getName();

	/** DOM feature giving the {@link XMLQueryHelper} of a document. */
	public static final String XML_QUERY_HELPER_FEATURE_NAME = XMLQueryHelper.class.getName();

	/** DOM feature giving the {@link NodeIdentificationResolver} of a document. */
	public static final String NODE_IDENTIFICATION_RESOLVER_FEATURE_NAME = NodeIdentificationResolver.class.getName();

	/**
	 * @return the runtime exception classes the DOM implementation may throw
	 * @throws XMLQueryException on failure
	 */
	public abstract Collection<Class<? extends RuntimeException>> getDomRuntimeExceptionsClasses() throws XMLQueryException;

	/**
	 * @param searchContext the search
	 * @return the matching node identifications, in document order
	 * @throws XMLQueryException on failure
	 */
	public abstract Iterator<NodeIdentification> getNodeIdentifications(SearchContext searchContext) throws XMLQueryException;

	/**
	 * @param searchContext the search
	 * @return true if node searches of this kind are supported
	 * @throws XMLQueryException on failure
	 */
	public abstract boolean isNodeSearchContextSupported(SearchContext searchContext) throws XMLQueryException;

	/**
	 * @param nodeIdentifications identifications
	 * @return the nodes
	 * @throws XMLQueryException on failure
	 */
	public abstract Iterator<Node> nodeIdentificationToNode(Iterator<NodeIdentification> nodeIdentifications) throws XMLQueryException;

	/**
	 * @param nodeIdentification an identification
	 * @return the node
	 * @throws XMLQueryException on failure
	 */
	public abstract Node nodeIdentificationToNode(NodeIdentification nodeIdentification) throws XMLQueryException;

	/**
	 * @param nodes nodes
	 * @return their identifications
	 * @throws XMLQueryException on failure
	 */
	public abstract Iterator<NodeIdentification> nodeToNodeIdentification(Iterator<Node> nodes) throws XMLQueryException;

	/**
	 * @param node a node
	 * @return its identification, or null if the node has none
	 * @throws XMLQueryException on failure
	 */
	public abstract NodeIdentification nodeToNodeIdentification(Node node) throws XMLQueryException;
}
