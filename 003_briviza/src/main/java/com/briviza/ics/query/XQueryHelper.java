package com.briviza.ics.query;

/**
 * The Class XQueryHelper provide helpers that shall be used to create XQueries.
 */
public final class XQueryHelper {

	/**
	 * The Constant DOC_FUNCTION.
	 */
	private static final String DOC_FUNCTION = "doc";

	/**
	 * The Constant QUOTE.
	 */
	private static final String QUOTE = "'";

	/**
	 * The Constant LEFT_PAR.
	 */
	private static final String LEFT_PAR = "(";

	/**
	 * The Constant RIGHT_PAR.
	 */
	private static final String RIGHT_PAR = ")";

	/** The Constant ATTRIBUTE_TAG. */
	private static final String ATTRIBUTE_TAG = "@";

	/** The Constant ATTRIBUTE_EXPRESSION_START. */
	private static final String ATTRIBUTE_EXPRESSION_START = "[";

	/** The Constant ATTRIBUTE_EXPRESSION_END. */
	private static final String ATTRIBUTE_EXPRESSION_END = "]";

	/** The Constant EQUAL_SIGN. */
	private static final String EQUAL_SIGN = "=";

	/** The Constant SLASH. */
	private static final String SLASH = "/";

	/** The Constant DOT. */
	private static final String DOT = ".";

	/** The Constant DESCENDANT_SHORT. */
	private static final String DESCENDANT_SHORT = "//";

	/** The Constant DESCENDANT_SELF. */
	private static final String DESCENDANT_SELF = "./descendant-or-self::";

	/** The Constant NAMESPACE. */
	private static final String NAMESPACE = "/namespace::";

	/**
	 * The Constant XINI_NODE_ID.
	 */
	private static final String XINI_NODE_ID = "xini:node-id";

	/**
	 * The Constant ROOT_XPATH.
	 */
	private static final String ROOT_XPATH = ".//";

	/**
	 * The Constant CONTAINER_NAME_PREFIX.
	 */
	private static final String CONTAINER_NAME_PREFIX = "cont:";

	/**
	 * Instantiates a new X query helper.
	 */
	private XQueryHelper() {
		// prevent instantiation
	}

	/**
	 * Creates the query for element in container. The element is in descendant-or-self axes and is searched at
	 * any level.
	 * 
	 * @param element
	 *            the xpath of the element
	 * @param container
	 *            the container name
	 * @return the string
	 */
	public static String createQueryForElementInContainer(final String element,
			final String container) {
		// Example: element "a:b" and container "X" give doc('cont:X')//a:b.
		return createDocFunction(new StringBuilder(CONTAINER_NAME_PREFIX).append(container)
				.toString())
				+ DESCENDANT_SHORT + element;
	}

	/**
	 * Creates the query for element in document. The element is in descendant-or-self axes and is searched at
	 * any level.
	 * 
	 * @param element
	 *            the xpath of the tag
	 * @param document
	 *            the document URI
	 * @return the string
	 */
	public static String createQueryForElementInDocument(final String element,
			final String document) {
		// Example: element "x" and document "d.xml" give doc('d.xml')//x.
		return createDocFunction(document) + DESCENDANT_SHORT + element;
	}

	/**
	 * Creates the query for node id in a given document.
	 * 
	 * @param nodeId
	 *            the node id
	 * @param document
	 *            the document URI
	 * @return the string
	 */
	public static String createQueryForNodeId(final String nodeId, final String document) {
		StringBuilder queryBuilder = new StringBuilder();
		// Example: nodeId "n1" and document "d.xml" give doc('d.xml')/xini:node-id('n1'). The xini
		// prefix must be known to the query that uses this string.
		queryBuilder.append(createDocFunction(document)).append(SLASH).append(XINI_NODE_ID)
				.append(LEFT_PAR).append(QUOTE).append(nodeId).append(QUOTE).append(RIGHT_PAR);
		return queryBuilder.toString();
	}

	/**
	 * Creates the query for an attribute.
	 * 
	 * @param attributeName
	 *            the attribute name
	 * @param attributeValue
	 *            the attribute value
	 * @return the string representing XQuery
	 */
	public static String createQueryForSearchNodeAttribute(final String attributeName,
			final String attributeValue) {
		StringBuilder queryBuilder = new StringBuilder();
		// Example: name "id" and value "42" give .[@id='42'], which tests the context item itself,
		// not its descendants.
		queryBuilder.append(DOT).append(ATTRIBUTE_EXPRESSION_START).append(ATTRIBUTE_TAG)
				.append(attributeName).append(EQUAL_SIGN).append(QUOTE).append(attributeValue)
				.append(QUOTE).append(ATTRIBUTE_EXPRESSION_END);
		return queryBuilder.toString();

	}

	/**
	 * Creates the relative query for an element. The element is in descendant-or-self axes and is searched at
	 * any level.
	 * 
	 * @param element
	 *            the xpath of the element
	 * @param elementNS
	 *            the element namespace
	 * @return the string
	 */
	public static String createRelativeQueryForElement(final String element, final String elementNS) {
		// Example: element "x" with namespace "y" gives ./descendant-or-self::x/namespace::y. A
		// null namespace gives ./descendant-or-self::x.
		String query = DESCENDANT_SELF + element;
		if (elementNS != null) {
			query = query + NAMESPACE + elementNS;
		}
		return query;
	}

	/**
	 * Creates a relative query for an element.
	 * 
	 * <p>
	 * Each level is searched (one-by-one like in the common xpath format), the descendants of this element are not
	 * checked.
	 * 
	 * 
	 * @param element
	 *            the xpath of the element
	 * @param elementNS
	 *            the element namespace
	 * @return the string
	 */
	public static String createRelativeQueryFromRootPath(final String element,
			final String elementNS) {
		// Example: element "x" gives .//x. A non-null namespace appends /namespace:: followed by
		// that value.
		String query = ROOT_XPATH + element;
		if (elementNS != null) {
			query = query + NAMESPACE + elementNS;
		}
		return query;
	}

	/**
	 * Creates the function call for doc.
	 * 
	 * @param document
	 *            the document URI
	 * @return the string
	 */
	private static String createDocFunction(final String document) {
		StringBuilder queryBuilder = new StringBuilder();
		// The document value is placed between single quotes as is. Example: "d.xml" gives
		// doc('d.xml').
		queryBuilder.append(DOC_FUNCTION).append(LEFT_PAR).append(QUOTE).append(document).append(QUOTE)
				.append(RIGHT_PAR);
		return queryBuilder.toString();
	}

}
