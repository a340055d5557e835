package com.briviza.pdom.index.handler;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.ConfigurationException;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.impl.PAttrMapImpl;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.index.impl.Path;
import com.briviza.pdom.index.impl.xxl.StructuralIndex;
import com.briviza.pdom.util.Dictionary;
import com.briviza.pdom.util.NodeInsertionContext;
import com.briviza.pdom.util.Ordpath;
import com.briviza.pdom.util.Validator;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Partial indexing strategy : only the selected elements are
 * looked at for indexing.
 */
public class PartialMutationHandler extends CompleteMutationHandler {

	/**
	 * @param context
	 * @param nSNamesDictionary
	 * @param mStructuralIndex
	 */
	public PartialMutationHandler(final Context context, final Dictionary nSNamesDictionary, final StructuralIndex mStructuralIndex) {
		super(context, nSNamesDictionary, mStructuralIndex);
	}

	/**
	 * Tests for inclusion within the index and also in each of its elements ancestors bounded by the document root.
	 * If so, indexes the new attribute node, else does nothing.
	 * @param elementID
	 *            the index of the parent element
	 * @param elementIdentification
	 *            the parent element identification
	 * @param parentNsName
	 *            the parent element name
	 * @param attributeCode
	 *            the attribute code in current dictionary
	 * @param attributeNsName
	 *            the attribute namespace name
	 * @param attributeValue
	 *            the attribute value
	 * @throws IllegalArgumentException
	 * @throws IndexOutOfBoundsException
	 * @throws PDOMException
	 *             if the index configuration is erroneous
	 */
	@Override
	public void attrInserted(final int elementID, final OrdpathNodeIdentification elementIdentification,
			final String parentNsName, final short attributeCode, final String attributeNsName,
			final String attributeValue) throws IllegalArgumentException, IndexOutOfBoundsException, PDOMException
	{
		try {
			// Two conditions must both hold: the attribute is configured for its parent element
			// name, and the parent plus every ancestor up to the document element is indexed. The
			// parent node is loaded from the data server by its identifier.
			if (this.mIndexConfiguration.isAttributeIndexed(attributeNsName, parentNsName)
					&& areSelfAndAscendantsIncluded(this.mContext.getDataServer().getPNodeImpl(
							elementIdentification.getIdentifier()))) {
				super.attrInserted(elementID, elementIdentification, parentNsName, attributeCode, attributeNsName,
						attributeValue);
			}
		} catch (final ConfigurationException e) {
			// Configuration errors are rethrown as persistency errors naming both the element and
			// the attribute.
			throw new PDOMException(this.mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY,
					"Error in the index configuration for element nsname=" + parentNsName + ", attribute nsname="
							+ attributeNsName, e);
		}
	}

	/**
	 * Tests for inclusion within the index and in each of its ancestors elements bounded by the document root.
	 * If so, removes the attribute node from the index, else does nothing.
	 * @param elementID
	 *            the index of the parent element
	 * @param elementIdentification
	 *            the parent element identification
	 * @param elementCode
	 *            the parent element code in the current dictionary
	 * @param attributeName
	 *            the attribute name
	 * @param attributeValue
	 *            the attribute value
	 * @throws PDOMException
	 */
	@Override
	public void attrRemoved(final int elementID, final OrdpathNodeIdentification elementIdentification,
			final short elementCode, final String attributeName, final String attributeValue)
			throws PDOMException
	{
		try {
			// The element name is recovered from its code through the namespace dictionary. The
			// test must match the one on insertion, or an indexed attribute would stay behind.
			if (this.mIndexConfiguration.isAttributeIndexed(attributeName, this.mNSNamesDictionary
					.getName(elementCode))
					&& areSelfAndAscendantsIncluded(this.mContext.getDataServer().getPNodeImpl(
						elementIdentification.getIdentifier()))) {
				super.attrRemoved(elementID, elementIdentification, elementCode,
						attributeName, attributeValue);
			}
		} catch (final ConfigurationException e) {
			throw new PDOMException(this.mContext.getUri(), ExceptionSource.CAUSE.PERSISTENCY,
					"Error in the index configuration for element name=" + this.mNSNamesDictionary.getName(elementCode)
							+ ", attribute name=" + attributeName, e);
		}
	}

	@Override
	public void elementInserted(final NodeInsertionContext nodeInsert) throws PDOMException
	{
		// The name is rebuilt from the namespace URI and local name of the new child node.
		final String localName = Validator.getLocalNameFromQualifiedName(nodeInsert.getNewChild().getNodeName());
		final String parentNsName = Path.makeNSName(nodeInsert.getNewChild().getNamespaceURI(), localName);
		// When rejected, no path is created, and the insertion context gets neither a parent path
		// nor a child path id.
		if (this.mIndexConfiguration.isElementIndexed(parentNsName) && areSelfAndAscendantsIncluded(nodeInsert.getNewChild())) {
			super.elementInserted(nodeInsert);
		}
	}

	@Override
	public void elementRemoved(final int elementID, final short nameCode, final String elementNsName,
			final OrdpathNodeIdentification identification, final PAttrMapImpl mAttrs, final PNodeImpl childImpl)
			throws DOMException, PDOMException
	{
		// A name code of -1 skips removal entirely, including the attributes and additional data.
		if (nameCode != -1) {
			final String localName = Validator.getLocalNameFromQualifiedName(childImpl.getNodeName());
			final String nsName = Path.makeNSName(childImpl.getNamespaceURI(), localName);
			// Removal uses the same filter as insertion, so only elements that were indexed are
			// removed.
			if (this.mIndexConfiguration.isElementIndexed(nsName)
					&& areSelfAndAscendantsIncluded(childImpl)) {
				super.elementRemoved(elementID, nameCode, elementNsName, identification,
						mAttrs, childImpl);
			}
		}
	}

	@Override
	public void textInserted(final Ordpath parentOrdpath, final PNodeImpl newChild, final String newValue)
			throws PDOMException
	{
		final String localName = Validator.getLocalNameFromQualifiedName(newChild.getNodeName());
		final String nsName = Path.makeNSName(newChild.getNamespaceURI(), localName);
		// The filter is applied to the node passed in. The text itself is keyed by parentOrdpath
		// in the inherited insert.
		if (this.mIndexConfiguration.isElementIndexed(nsName) && areSelfAndAscendantsIncluded(newChild)) {
			super.textInserted(parentOrdpath, newChild, newValue);
		}
	}

	@Override
	public void textRemoved(final Node mNode, final long textId, final String oldValue) throws PDOMException
	{
		final String localName = Validator.getLocalNameFromQualifiedName(mNode.getNodeName());
		final String nsName = Path.makeNSName(mNode.getNamespaceURI(), localName);
		// The same filter as textInserted, so only texts that passed it on insertion are removed.
		if (this.mIndexConfiguration.isElementIndexed(nsName) && areSelfAndAscendantsIncluded(mNode)) {
			super.textRemoved(mNode, textId, oldValue);
		}
	}

	@Override
	public void textUpdated(final long nodeOid, final PNodeImpl mNode, final String oldValue, final String newValue)
			throws PDOMException
	{
		final String localName = Validator.getLocalNameFromQualifiedName(mNode.getNodeName());
		final String nsName = Path.makeNSName(mNode.getNamespaceURI(), localName);
		// Old and new values are both skipped when the node fails the filter.
		if (this.mIndexConfiguration.isElementIndexed(nsName) && areSelfAndAscendantsIncluded(mNode)) {
			super.textUpdated(nodeOid, mNode, oldValue, newValue);
		}
	}

	/**
	 * Tests if the current node and it ascendants are included in the index.
	 * 
	 * @param node
	 *            current node to test.
	 * @return <code>true</code> if the current node is in the index, <code>false</code> otherwise.
	 */
	protected boolean areSelfAndAscendantsIncluded(final Node node) throws PDOMException
	{
		// Walks up through parent nodes to the document element, and every level must be indexed.
		// Example: for /a/b/c, all of c, b and a must be indexed. If b is not, the result is false
		// without looking at a. Recursion depth equals the node's depth below the document
		// element.
		final String localName = Validator.getLocalNameFromQualifiedName(node.getNodeName());
		final String parentNsName = Path.makeNSName(node.getNamespaceURI(), localName);
		// && short-circuits, so the first level that is not indexed stops the walk. Reaching the
		// document element ends it with true.
		return this.mIndexConfiguration.isElementIndexed(parentNsName)
				&& (node.isSameNode(node.getOwnerDocument().getDocumentElement()) || areSelfAndAscendantsIncluded(node
						.getParentNode()));
	}
}
