/*
 * Keeps the structural, text and additional-data indexes in step with DOM mutations by passing
 * each event to the matching index. Attribute events turn the value into a code in the attribute
 * values dictionary, after the index configuration applies its case rule, and then add or remove
 * that code in the structural index. Inserting an element finds or creates the child's path under
 * its parent's path, records the path id in the insertion context and registers the node under
 * that path. Removing an element unregisters it, removes its attributes except namespace
 * declarations, and drops any additional data. Text events go straight to the text index.
 */
package com.briviza.pdom.index.handler;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.IStructuralIndexConfiguration;
import com.briviza.pdom.data.PElementData;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.ds.ContextManager;
import com.briviza.pdom.impl.PAttrMapImpl;
import com.briviza.pdom.impl.PElementImpl;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.index.AdditionalDataIndex;
import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.index.impl.Path;
import com.briviza.pdom.index.impl.xxl.StructuralIndex;
import com.briviza.pdom.util.Dictionary;
import com.briviza.pdom.util.NodeInsertionContext;
import com.briviza.pdom.util.Ordpath;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Complete index strategy.
 * Elements are indexed and full-text is indexed.
 */
public class CompleteMutationHandler implements MutationHandler {

	/**
	 * The current index configuration.
	 */
	protected final IStructuralIndexConfiguration mIndexConfiguration;

	/**
	 * The dictionary containing the namespaces.
	 */
	protected final Dictionary mNSNamesDictionary;

	/**
	 * The database context.
	 */
	protected Context mContext;

	/**
	 * The structural index.
	 */
	private final StructuralIndex mStructuralIndex;

	/**
	 * Creates a new instance.
	 * 
	 * @param context
	 *            database context.
	 * @param nSNamesDictionary
	 *            names dictionary.
	 * @param structuralIndex
	 *            structural index.
	 */
	public CompleteMutationHandler(final Context context, final Dictionary nSNamesDictionary,
			final StructuralIndex structuralIndex) {
		super();
		this.mContext = context;
		this.mNSNamesDictionary = nSNamesDictionary;
		this.mStructuralIndex = structuralIndex;
		// The index configuration is read only once, here, so a context given later through
		// setContext does not change which configuration is used.
		this.mIndexConfiguration = this.mContext.getStorageConfiguration().getIndexConfiguration();
	}
	
	@Override
	public void attrInserted(final int elementId, final OrdpathNodeIdentification attributeOrdpathNodeIdentification,
			final String elementNsName, final short attributeNameCode, final String attributeNsName,
			final String attributeValue) throws IllegalArgumentException, IndexOutOfBoundsException, PDOMException {
		// The element name is coded through the namespace names dictionary, while the attribute
		// value is coded after the case rule, so values that differ only in case under a
		// case-folding configuration share one code.
		this.mStructuralIndex.addAttribute(elementId, attributeNameCode, getCasedAttributeValueCode(
				attributeNsName, attributeValue), attributeOrdpathNodeIdentification, this.mNSNamesDictionary
				.getCode(elementNsName));
	}

	@Override
	public void attrRemoved(final int mElementId, final OrdpathNodeIdentification elementOrdpathNodeIdentification,
			final short elementNameCode, final String attributeNsName, final String attributeValue)
			throws PDOMException {
		// Uses the same case-adjusted value code as attrInserted, so a removal matches the entry
		// that the insertion made.
		this.mStructuralIndex.removeAttribute(mElementId, attributeNsName, getCasedAttributeValueCode(
				attributeNsName, attributeValue), elementOrdpathNodeIdentification, elementNameCode);
	}

	@Override
	public void attrRemoved(final OrdpathNodeIdentification elementOrdpathNodeIdentification,
			final String attributeNsName) throws PDOMException {
		// This variant removes by element identification and attribute name only, with no value
		// code.
		this.mStructuralIndex.removeAttribute(elementOrdpathNodeIdentification, attributeNsName);
	}

	@Override
	public void elementInserted(final NodeInsertionContext nodeInsert) throws PDOMException {
		Path parentPath;
		Path newElementPath;

		// Creates the DOM path.

		final String parentNsName = ((PElementData) nodeInsert.getNewParentElement().getNodeData()).getNSName();
		// The parent path must be resolved first, because the child's path is looked up or created
		// beneath it.
		parentPath = this.mStructuralIndex
			.getElementPath(parentNsName, nodeInsert.getNewParentElement().getNodeIdentification());

		nodeInsert.setNewParentPath(parentPath);

		final String newElementNsName = ((PElementData) nodeInsert.getNewChild().getNodeData()).getNSName();
		newElementPath = parentPath.getChild(newElementNsName);
		Path result;
		// An existing child path with the same namespace name is reused, so siblings with the same
		// name share one path id; only when none exists does the paths tree create a new one.
		if (newElementPath != null) {
			result = newElementPath;
		} else {
			result = this.mContext.getIndexStorage().getPathsTree().createPath(parentPath, newElementNsName);
		}
		nodeInsert.setNewChildPathId(result.getId());

		// Indexes the new DOM document element.

		final OrdpathNodeIdentification documentNodeIdentification = new OrdpathNodeIdentification(nodeInsert.getNewChild().getOid(), nodeInsert
				.getNewChildOrdpath());
		this.mStructuralIndex.addDocumentNodePath(result.getId(), documentNodeIdentification);
	}

	@Override
	public void elementRemoved(final int mElementId, final short elementNameCode,
			final String elementNsName, final OrdpathNodeIdentification elementOrdpathNodeIdentification,
			final PAttrMapImpl newattrs, final PNodeImpl newParentNode) throws DOMException,
			PDOMException {
		// The path id is looked up again from the element's namespace name and identification, so
		// it must still resolve at this point.
		this.mStructuralIndex.removeDocumentNodePath(this.mStructuralIndex.getElementPath(elementNsName,
				elementOrdpathNodeIdentification).getId(), elementOrdpathNodeIdentification);

		// Called once for an element that has any attributes at all, with 1 as the argument,
		// before the loop removes each attribute.
		if (newattrs.getLength() > 0) {
			this.mContext.getStorage().setDeletedIdentifiers(1);
		}
		Node curAttribute;
		String attrNsName;
		for (int i = 0; i < newattrs.getLength(); i++) {
			curAttribute = newattrs.item(i);

			attrNsName = Path.makeNSName(curAttribute);
			// The test is made on the "{namespaceURI}localName" form built by Path.makeNSName, so
			// it catches both prefixed declarations and a plain xmlns attribute.
			if (!attrNsName.startsWith("{http://www.w3.org/2000/xmlns/}") && !attrNsName.equals("{}xmlns")) {
				// Namespace declaration attributes are skipped
				attrRemoved(mElementId, elementOrdpathNodeIdentification, elementNameCode, Path.makeNSName(curAttribute),
						curAttribute.getNodeValue());
			}
		}

		final AdditionalDataIndex addDataIndex = this.mContext.getIndexStorage().getAdditionalDataIndex();

		// The additional data index can be absent, and then nothing more is removed.
		if (addDataIndex != null) {
			addDataIndex.remove(elementOrdpathNodeIdentification);
		}
	}

	public void setContext(final ContextManager context)
	{
		// Later calls use this context, but mIndexConfiguration still comes from the context given
		// to the constructor.
		this.mContext = context;
	}

	@Override
	public void textInserted(final Ordpath parentOrdpath, final PNodeImpl newChild, final String newValue)
			throws PDOMException {
		// The text is indexed under the text node's oid, paired with the encoded ordpath of its
		// parent element.
		this.mContext.getIndexStorage().getTextIndex().insert(newValue, newChild.getOid(), parentOrdpath.getEncodedBytes());
	}

	@Override
	public void textRemoved(final Node mNode, final long textId, final String oldValue) throws PDOMException {
		this.mContext.getIndexStorage().getTextIndex().remove(textId, oldValue);
	}

	@Override
	public void textUpdated(final long textId, final PNodeImpl mNode, final String oldValue, final String newValue)
			throws PDOMException {
		// The updated node is cast to PElementImpl, so callers must pass an element here; any
		// other node type fails with a ClassCastException.
		final Ordpath ord = ((PElementImpl) mNode).getOrdpath();
		this.mContext.getIndexStorage().getTextIndex().update(textId, mNode.getOid(), ord.getEncodedBytes(), oldValue, newValue);
	}

	/**
	 * Get the code of the attribute value, with the appropriate case managed.
	 * 
	 * @param attributeNsName
	 *            attribute name
	 * @param attributeValue
	 *            attribute value
	 * @return attribute value code in dictionnary
	 */
	private int getCasedAttributeValueCode(final String attributeNsName, final String attributeValue)
			throws PDOMException {
		// The case rule is applied before insertName, so insertion and removal compute their codes
		// the same way.
		return this.mContext.getAttributeValuesDictionary().insertName(
				this.mIndexConfiguration.applyCase(attributeNsName, attributeValue));
	}
}
