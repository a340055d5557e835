package com.briviza.ics.util.xml;

import com.briviza.ics.basicservices.interfaces.data.basic.XPath;
import com.briviza.ics.basicservices.interfaces.data.consultation.Invariant;
import com.briviza.ics.basicservices.interfaces.data.identifier.PublicationIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.PublicationException;
import com.briviza.ics.basicservices.interfaces.exception.SettingsException;
import com.briviza.ics.basicservices.interfaces.exception.XQueryException;
import com.briviza.ics.basicservices.manager.ServiceFactoryImpl;
import com.briviza.ics.query.SingleTargetExtendedXQuery;
import com.briviza.ics.util.session.ICSSessionManager;
import com.briviza.pdom.PDOMException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Path with base path, invariant and xpath utils.
 * 
 */
public final class Path {

	/** Slash char. */
	private static final String SLASH = "/";
	/** Closed bracket char. */
	private static final String CLOSED_BRACKET = "]";
	/** Opened bracket char. */
	private static final String OPENED_BRACKET = "[";

	/**
	 * The constructor is private.
	 */
	private Path() {
		super();
	}

	/**
	 * Gets full path.
	 * 
	 * @param basePath
	 *            base path.
	 * @param invariant
	 *            invariant.
	 * @return full path base path + invariant.
	 */
	public static XPath getFullPath(final XPath basePath, final XPath invariant) {
		// Parts are joined with no separator, so the invariant must begin with "/". For example
		// "/a[1]" plus "/b[2]" gives "/a[1]/b[2]". Null parts are skipped, and two nulls give an
		// empty path.
		final StringBuilder fullPathBuilder = new StringBuilder();
		if (null != basePath) {
			fullPathBuilder.append(basePath.getPath());
		}
		if (null != invariant) {
			fullPathBuilder.append(invariant.getPath());
		}
		return new XPath(fullPathBuilder.toString());
	}

	/**
	 * Gets settings invariant.
	 * 
	 * @param publicationIdentifier
	 *            publication identifier.
	 * @return settings invariant.
	 * @throws SettingsException
	 *             invariant retrieving issue.
	 * @throws PublicationException
	 *             settings retrieving issue.
	 */
	public static Invariant getInvariant(final PublicationIdentifier publicationIdentifier) throws SettingsException, PublicationException {
		return ServiceFactoryImpl.getInstance().getSettingsCache().getDataSettings(publicationIdentifier).getInvariant();
	}

	/**
	 * Gets invariant of given node.
	 * 
	 * @param publicationIdentifier
	 *            publication identifier.
	 * @param dataModelName
	 *            datamodel name.
	 * @param node
	 *            the node.
	 * @return invariant.
	 * @throws SettingsException
	 *             invariant retrieving issue.
	 * @throws PublicationException
	 *             settings retrieving issue.
	 */
	public static XPath getInvariant(final PublicationIdentifier publicationIdentifier,
			final String dataModelName,
			final Node node) throws SettingsException, PublicationException {
		final Invariant invariant = getInvariant(publicationIdentifier);
		// When no invariant is configured this returns null, and the subpath methods then build
		// the path from the document root.
		return (null != invariant) ? invariant.getInvariantFromNode(dataModelName, node) : null;
	}

	/**
	 * Gets subpath.
	 * Subpath is the path that goes to the node starting from the last invariant.
	 * 
	 * @param publicationIdentifier
	 *            the publication identifier.
	 * @param dataModelName
	 *            the data model name.
	 * @param invariant
	 *            the invariant.
	 * @param node
	 *            the node to get xpath of.
	 * @return subpath.
	 * @throws XQueryException
	 *             retrieve XQuery issue.
	 */
	public static XPath getSubPathFromInvariant(final PublicationIdentifier publicationIdentifier,
			final String dataModelName,
			final XPath invariant,
			final Node node)
			throws XQueryException {
		XPath xPath = null;
		Node invariantNode = null;

		if (null != invariant) {
			final SingleTargetExtendedXQuery query = new SingleTargetExtendedXQuery(invariant.getPath(), publicationIdentifier, null);
			// Finds the node that the invariant path points to; the subpath stops just below it.
			invariantNode = (Node) query.evaluateSingle(null, null);
		}

		// Attribute nodes give null, and so does the invariant node itself, in which case getXPath
		// uses the invariant path alone. The node must not be null.
		if (node.getNodeType() != Node.ATTRIBUTE_NODE && !node.isSameNode(invariantNode)) {

			final StringBuilder pathBuilder = new StringBuilder();
			getSubPath(node, invariantNode, pathBuilder);

			// Without an invariant node the path starts at the document. For a data model named
			// model, "/root[1]/item[2]" becomes "doc('model')/root[1]/item[2]".
			if (null == invariantNode) {
				final String subPath = pathBuilder.toString();
				pathBuilder.delete(0, subPath.length());
				pathBuilder.append("doc");
				pathBuilder.append("(");
				pathBuilder.append("'");
				pathBuilder.append(dataModelName);
				pathBuilder.append("'");
				pathBuilder.append(")");
				pathBuilder.append(subPath);
			}

			xPath = new XPath(pathBuilder.toString());
		}

		return xPath;
	}

	/**
	 * Gets subpath.
	 * Subpath is the path that goes to the node starting from the last invariant.
	 * 
	 * @param dataModelName
	 *            the data model name.
	 * @param invariant
	 *            the invariant.
	 * @param node
	 *            the node to get xpath of.
	 * @return subpath.
	 * @throws XQueryException
	 *             retrieve XQuery issue.
	 */
	public static XPath getSubPathFromInvariant(final String dataModelName, final XPath invariant, final Node node) throws XQueryException {

		XPath xPath = null;
		Node invariantNode = null;

		if (null != invariant) {
			// Takes the publication identifier from the current session, so a session publication
			// must exist.
			final SingleTargetExtendedXQuery query = new SingleTargetExtendedXQuery(invariant.getPath(), ICSSessionManager.getPublicationIdentifier(), null);
			invariantNode = (Node) query.evaluateSingle(null, null);
		}

		if (!node.isSameNode(invariantNode)) {

			final StringBuilder pathBuilder = new StringBuilder();
			getSubPath(node, invariantNode, pathBuilder);

			if (null == invariantNode) {
				final String subPath = pathBuilder.toString();
				pathBuilder.delete(0, subPath.length());
				pathBuilder.append("doc");
				pathBuilder.append("(");
				pathBuilder.append("'");
				pathBuilder.append(dataModelName);
				pathBuilder.append("'");
				pathBuilder.append(")");
				pathBuilder.append(subPath);
			}

			xPath = new XPath(pathBuilder.toString());
		}
		return xPath;
	}

	/**
	 * Gets document relative path of given node.
	 * 
	 * @param node
	 *            the node.
	 * @return document relative path of given node, supposing publication identifier exists in active session.
	 * @throws PublicationException
	 *             thrown to upper layer.
	 * @throws XQueryException
	 *             thrown to upper layer.
	 * @throws SettingsException
	 *             thrown to upper layer.
	 * @throws PDOMException
	 *             thrown to upper layer.
	 */
	public static final String getXPath(final Node node) throws PublicationException, XQueryException, SettingsException, PDOMException {
		// Requires a publication identifier in the active session.
		return getXPath(ICSSessionManager.getPublicationIdentifier(), node);
	}

	/**
	 * Gets document relative path of given node.
	 * 
	 * @param publicationIdentifier
	 *            publication identifier.
	 * @param node
	 *            the node.
	 * @return path of given node.
	 * @throws PublicationException
	 *             if the publication cannot be retrieved
	 * @throws SettingsException
	 *             if the settings cannot be retrieved
	 * @throws PDOMException
	 *             if the document name cannot be retrieved
	 */
	public static final String getXPath(final PublicationIdentifier publicationIdentifier, final Node node)
			throws PublicationException, XQueryException, SettingsException, PDOMException {
		// Stays empty when neither a subpath nor an invariant is found.
		String xPath = "";

		final String modelName = ServiceFactoryImpl.getInstance().getPublication(publicationIdentifier).getPdomRepository().getDocumentName(node);
		final XPath invariant = getInvariant(publicationIdentifier, modelName, node);
		final XPath subPath = getSubPathFromInvariant(publicationIdentifier, modelName, invariant, node);

		if (null != subPath) {
			// When the invariant is null, the subpath already starts with doc('...') and is used
			// as it is.
			final XPath fullpath = getFullPath(invariant, subPath);
			xPath = fullpath.getPath();
		} else if (invariant != null) {
			xPath = invariant.getPath();
		}
		return xPath;
	}

	/**
	 * Gets subpath.
	 * 
	 * @param node
	 *            the node
	 * @param rootInvariant
	 *            the root invariant node
	 * @param pathBuilder
	 *            the path builder
	 */
	private static void getSubPath(final Node node, final Node rootInvariant, final StringBuilder pathBuilder) {
		if (null != node) {
			final Node parent = node.getParentNode();
			if (null != parent) {
				final NodeList siblingsList = parent.getChildNodes();
				boolean nodeFinded = false;
				int index = 0;
				// The scan stops at the node, so later siblings are never examined.
				for (int cpt = 0; cpt < siblingsList.getLength() && !nodeFinded; cpt++) {
					final Node child = siblingsList.item(cpt);
					// Positions count only element siblings with the same qualified name, starting
					// at 1 as in XPath. Among item, note, item, the second item is item[2]. Text
					// and comment nodes do not count.
					if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals(node.getNodeName())) {
						index++;
						if (child.isSameNode(node)) {
							nodeFinded = true;
							// Each call prepends its own step, because the recursion moves from
							// the node up through its ancestors.
							final String temp = pathBuilder.toString();
							pathBuilder.delete(0, temp.length());
							pathBuilder.append(SLASH);
							pathBuilder.append(node.getNodeName());
							pathBuilder.append(OPENED_BRACKET);
							pathBuilder.append(index);
							pathBuilder.append(CLOSED_BRACKET);
							pathBuilder.append(temp);
						}
					}
				}

				// Climbing stops at the child of the invariant node, so the path is relative to
				// it. With no invariant it climbs until a node has no parent, usually the
				// document, which adds no step of its own.
				if (null != rootInvariant) {
					if (!rootInvariant.isSameNode(parent)) {
						getSubPath(parent, rootInvariant, pathBuilder);
					}
				} else {
					getSubPath(parent, rootInvariant, pathBuilder);
				}
			}
		}
	}
}
