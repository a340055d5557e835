/*
 * Element data that keeps the structural and full-text indexes in step with DOM edits, and that
 * also holds "decorator" attributes. Decorators are kept in the structural index and not in the
 * element's attribute map. Each child insertion or removal, attribute value change and decorator
 * change is passed to the data server's mutation handler. The element keeps the set of decorator
 * name codes itself and serializes it after the parent's fields, in write and read, with
 * getByteCount sized to match. Regular attributes and decorators share one set of names per
 * element, so each side refuses a name the other already uses, and renaming the element is
 * refused.
 */
package com.briviza.pdom.data;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.addons.decorator.DecoratorAttribute;
import com.briviza.pdom.ds.DataPage;
import com.briviza.pdom.impl.PAttrImpl;
import com.briviza.pdom.impl.PAttrMapImpl;
import com.briviza.pdom.impl.PElementImpl;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.index.handler.MutationHandler;
import com.briviza.pdom.index.impl.Path;
import com.briviza.pdom.util.AttributeAsCodes;
import com.briviza.pdom.util.NodeInsertionContext;
import com.briviza.pdom.util.Ordpath;
import com.briviza.pdom.util.VariableLengthNumber;

import org.w3c.dom.Node;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PIndexedElementData extends PElementDataWithId {
	/**
	 * Codes from the NS-names dictionary for this element's decorator attributes. It stays null
	 * until the first decorator is added or read, so every use checks for null. Values are not
	 * kept here; getDecoratorAttributes looks them up in the structural index.
	 */
	private Set<Short> mDecoratorSet;
	/**
	 * Cached dictionary code of the element's own NS name; -1 means it has not been looked up yet,
	 * and getNSNameCode fills it on first use.
	 */
	private short nsNameCode = -1;

	/**
	 * to build an empty object
	 */
	public PIndexedElementData(final DataPage page, final long oid, final boolean isNew, final boolean isLoaded, final boolean changed) {
		super(page, oid, isNew, isLoaded, changed);
	}

	public PIndexedElementData(final DataPage page, final short localNameCode, final short nsCode, final StructuralInfo structuralInfo, final long oid) {
		super(page, localNameCode, nsCode, structuralInfo, oid);
	}

	public PIndexedElementData(final String namespaceURI, final String qualifiedName, final DataPage page, final Ordpath path, final StructuralInfo structuralInfo) throws PDOMException {
		super (namespaceURI, qualifiedName, page, path, structuralInfo);
	}

	@Override
	public void addDecoratorAttribute(final DecoratorAttribute attr) throws PDOMException {
		// Resolves the document code from the owning document oid and passes it to the
		// two-argument form.
		addDecoratorAttribute(attr, mContext.getDocumentCode(structuralInfo.getDocumentOid()));
	}

	@Override
	public void addDecoratorAttribute(final DecoratorAttribute attr, final int docId) throws PDOMException {

			// namespace declaration
			if (Path.extractLocalName(attr.getNSName()).startsWith("xmlns")) {
				// for this one, nothing to record
				return;
			}

			// a regular attribute with the same name cannot be used as a decorator
			String attrValue = attr.getAttributeValue();
			// The NS name is split into URI and local name so the regular attribute map can be
			// searched. A regular attribute of that name makes the call fail, and the message
			// depends on whether a value was given.
			String attrNS  = Path.extractNSUri(attr.getNSName());
			String attrLocal  = Path.extractLocalName(attr.getNSName());
			if (null != getAttributes().getNamedItemNS(attrNS, attrLocal)) {
				if (null != attrValue) {
					throw new PDOMException(ExceptionSource.CAUSE.USAGE, "An attribute named '" + attr.getNSName() + "' already exists for that element.");
				}
				throw new PDOMException(ExceptionSource.CAUSE.USAGE, "The attribute named '" + attr.getNSName() + "' is not a decorator attribute.");
			}

			// save name in dictionary
			short attrNSNameCode = mContext.getNSNamesDictionary().insertName(attr.getNSName());

			// if already existing, was decorator: remove its previous location
			if (mContext.getIndexStorage().getStructuralIndex().hasAttribute(new OrdpathNodeIdentification(oid, getOrdpath()), attrNSNameCode)) {
				// If the structural index already holds this name for the element, the name was a
				// decorator. Its old entry is dropped from the index and from the set first, so
				// adding the same name again replaces the value instead of adding a second entry.
				getDataServer().getMutationHandler().attrRemoved(new OrdpathNodeIdentification(oid, getOrdpath()), attr.getNSName());
				if (null != mDecoratorSet) {
					mDecoratorSet.remove(attrNSNameCode);
				}
			}

			// value can be null in the special case where we want to
			// "declare" the decorator name but not its value
			// in this case, we want nothing else to happen
			if (null != attrValue) {
				// With a null value the call only removes any existing decorator; the name stays
				// in the dictionary. With a value, the entry is inserted under this element's node
				// identification and its code is recorded in the set.
				getDataServer().getMutationHandler().attrInserted(docId, new OrdpathNodeIdentification(oid, getOrdpath())
						,getNSName(), attrNSNameCode, attr.getNSName(), attrValue);
				if (null == mDecoratorSet) {
					initDecoratorSet();
				}
				mDecoratorSet.add(attrNSNameCode);
			}
			// Marks the page dirty so write stores the changed decorator set; this also runs when
			// the call only removed a decorator.
			dataPage.setHasChanged();
	}

	@Override
	public void appendChild(NodeInsertionContext context) throws PDOMException {
		super.appendChild(context);
		// Indexing runs after the superclass has done the structural insertion.
		indexNewChild(context);
	}

	@Override
	public void deindex(final PNodeImpl currentNode) throws PDOMException{
		// Decorators are not in the attribute map passed to elementRemoved, so each one is first
		// removed from the index by the name its code maps to. Then one call removes the element
		// and its regular attributes.
		MutationHandler mh = getDataServer().getMutationHandler();
		// remove all decorator attributes
		if (null != mDecoratorSet) {
			for (Short nsNameCode : mDecoratorSet) {
				mh.attrRemoved(getNodeIdentification(), mContext.getNSNamesDictionary().getName(nsNameCode));

			}
		}
		// remove all attributes and self
		mh.elementRemoved(mContext.getDocumentCode(structuralInfo.getDocumentOid()), getNSNameCode(),
				getNSName(), getNodeIdentification(), (PAttrMapImpl) getAttributes(), currentNode);
	}

	/**
	 * Removes one regular attribute's value from the index, building its NS name from the node's
	 * namespace URI and local name.
	 */
	public void deindexAttrValue(final PAttrImpl attributeNode) throws PDOMException {
		getDataServer().getMutationHandler().attrRemoved(mContext.getDocumentCode(structuralInfo.getDocumentOid()), getNodeIdentification(),
				getNSNameCode(), Path.makeNSName(attributeNode.getNamespaceURI(), attributeNode.getLocalName()), attributeNode.getNodeValue());
	}

	@Override
	public int getByteCount() throws PDOMException {
		final int parentCount = super.getByteCount();
		int size = null == mDecoratorSet ? 0 : mDecoratorSet.size();
		// Must match the layout of write: a variable-length count, then 2 bytes per code. For
		// example, three decorators add VariableLengthNumber.getByteCount(3) plus 6 bytes to the
		// parent's size.
		return parentCount + VariableLengthNumber.getByteCount(size) + size * 2; // short = 2 bytes
	}

	@Override
	public DecoratorAttribute[] getDecoratorAttributes() throws PDOMException {
		DecoratorAttribute[] result;
		int numDecorators = null == mDecoratorSet ? 0 : mDecoratorSet.size();
		result = new DecoratorAttribute[numDecorators];
		if (result.length > 0) {
			// Values are not stored locally. The structural index gives the value code for each
			// node and name-code pair, and the reverse map of the attribute-values dictionary
			// turns that code back into a string. The array order follows HashSet iteration.
			Map valueReverseDictionary = mContext.getAttributeValuesDictionary().getReverseMap();
			int i = 0;
			for (Short nsNameCode : mDecoratorSet) {
				AttributeAsCodes attr = mContext.getIndexStorage().getStructuralIndex().getAttribute(getNodeIdentification(), nsNameCode);
				String nsName = mContext.getNSNamesDictionary().getName(attr.getNSNameCode());
				String value = (String) valueReverseDictionary.get(attr.getValueCode());
				result[i] = new DecoratorAttribute(nsName,value);
				i += 1;
			}
		}
		return result;
	}

	/**
	 * When nodeToRemove is given, its old value is removed under the same name before the new one
	 * is indexed, so an update replaces the entry. Names whose local part starts with "xmlns" can
	 * be removed here but are never inserted.
	 */
	public void indexAttrValue(final String value, final String nsName, final short nsNameCode, final PAttrImpl nodeToRemove) throws PDOMException {
		int documentCode = mContext.getDocumentCode(structuralInfo.getDocumentOid());
		
		// update
		if (null != nodeToRemove) {
			getDataServer().getMutationHandler().attrRemoved(documentCode, getNodeIdentification(),
					getNSNameCode(), nsName, nodeToRemove.getValue());
		}

		// creation - don't index ns declarations (if they exist)
		if (!Path.extractLocalName(nsName).startsWith("xmlns")) {
			getDataServer().getMutationHandler().attrInserted(documentCode, new OrdpathNodeIdentification(oid, getOrdpath()),
					getNSName(), nsNameCode, nsName, value);
		}
	}

	@Override
	public void insertBefore(NodeInsertionContext context) throws PDOMException {
		super.insertBefore(context);
		indexNewChild(context);

	}


	@Override
	public void read(final ByteBuffer in) throws PDOMException {
		super.read(in);
		// Reads the count and the shorts in the order write put them, after the superclass fields.
		// The set stays null when the count is zero.
		final int numDecorators = VariableLengthNumber.readInt(in);

		if (numDecorators > 0) {
			initDecoratorSet();
		}

		for (int i = 0; i < numDecorators; i++) {
			short nameCode = in.getShort();
			mDecoratorSet.add(nameCode);
		}
	}

	@Override
	public void removeChild(PNodeImpl node) throws PDOMException {
		// The child is taken out of the indexes before the superclass detaches it. An element
		// child is dropped from the text index and then deindexed through its own data. Text and
		// CDATA matter only when full-text indexing is on. Other node types go straight to the
		// superclass.
		PIndexedElementData lNodeData ;
		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE:
			lNodeData = (PIndexedElementData) getNodeData(node.getOid());
			((PElementImpl) getDataServer().getPNodeImpl(node.getOid())).removeElementFromTextIndex();
			lNodeData.deindex(node);
			break;
		case Node.TEXT_NODE:
		case Node.CDATA_SECTION_NODE:
			if (mContext.isFTIndexed()) {
				final String nodeValue = node.getNodeValue();
				getDataServer().getMutationHandler().textRemoved(node.getParentNode(), node.getOid(), nodeValue);
			}
			break;
		}
		super.removeChild(node);
	}

	public void removeDecoratorAttribute(final DecoratorAttribute attr) throws PDOMException {
		// The element is taken out of the text index and then added back around the decorator
		// removal. The set entry is found by the dictionary code of the name.
		PElementImpl parentNode = (PElementImpl) getDataServer().getPNodeImpl(oid);

		// take the element out of the text index while the decorator is removed,
		// then index it again
		parentNode.removeElementFromTextIndex();
		getDataServer().getMutationHandler().attrRemoved(getNodeIdentification(), attr.getNSName());
		if (null != mDecoratorSet) {
			mDecoratorSet.remove(mContext.getNSNamesDictionary().getCode(attr.getNSName()));
		}
		parentNode.addElementToTextIndex();
		dataPage.setHasChanged();
	}

	@Override
	public void setAttribute(final String name, final String value) throws PDOMException {
		// A plain name becomes an NS name with a null namespace so its code can match the codes
		// stored for decorators.
		final short nsNameCode = mContext.getNSNamesDictionary().getCode(Path.makeNSName(null, name));
		if (null != mDecoratorSet && mDecoratorSet.contains(nsNameCode)) {
			throw new PDOMException(ExceptionSource.CAUSE.USAGE, "A decorator attribute named '" + name + "' already exists for that element.");
		}
		super.setAttribute(name, value);
	}

	@Override
	public void setAttributeNS(final String namespaceURI, final String qualifiedName, final String value) throws PDOMException {
		final short nsNameCode = mContext.getNSNamesDictionary().getCode(Path.makeNSName(namespaceURI, qualifiedName));
		if (null != mDecoratorSet && mDecoratorSet.contains(nsNameCode)) {
			throw new PDOMException(ExceptionSource.CAUSE.USAGE, "A decorator attribute named '" + Path.makeNSName(namespaceURI, qualifiedName) + "' already exists for that element.");
		}
		super.setAttributeNS(namespaceURI, qualifiedName, value);
	}

	/**
	 * @throws UnsupportedOperationException
	 */
	@Override
	public void setElementName(final String name) {
		throw new UnsupportedOperationException("This operation is not supported (not implemented) in indexed mode");
	}

	@Override
	public void write(final ByteBuffer out) throws PDOMException {
		// After the parent's fields, write adds a variable-length count followed by one 2-byte
		// short for each decorator code; read and getByteCount depend on this order. Only the
		// count write can throw IOException, and it is wrapped as a persistency error.
		super.write(out);
		try {
			int numDecorators = null != mDecoratorSet ? mDecoratorSet.size() : 0;
			VariableLengthNumber.write(out, numDecorators);
		} catch (final IOException e) {
			throw new PDOMException(ExceptionSource.CAUSE.PERSISTENCY, "Problem when writing element data", e);
		}
		if (null != mDecoratorSet) {
			for (Short nsNameCode : mDecoratorSet) {
				out.putShort(nsNameCode);
			}
		}
	}

	@Override
	protected PAttrMapData getNewAttrMapData(final DataPage page, final long oid, final long ordpath) {
		return new PIndexedAttrMapData(page, oid, ordpath);
	}

	private short getNSNameCode() throws PDOMException {
		// Looks the code up only once and reuses it after that.
		if (nsNameCode == -1) {
			nsNameCode = mContext.getNSNamesDictionary().getCode(getNSName());
		}
		return nsNameCode;
	}

	private void indexNewChild(NodeInsertionContext newInsertion) throws PDOMException {
		// An element child goes through elementInserted and is then added to the text index. A
		// text or CDATA child is sent to the full-text index only when that is enabled, with this
		// element's ordpath and the child's value. Other node types are not indexed.
		switch (newInsertion.getNewChild().getNodeType()) {
		case Node.ELEMENT_NODE:
			getDataServer().getMutationHandler().elementInserted(newInsertion);
			((PElementImpl) getDataServer().getPNodeImpl(newInsertion.getNewChild().getOid())).addElementToTextIndex();
			break;
		case Node.TEXT_NODE:
		case Node.CDATA_SECTION_NODE:
			if (mContext.isFTIndexed()) {
				getDataServer().getMutationHandler().textInserted(getOrdpath(), newInsertion.getNewParentElement(), newInsertion.getNewChild().getNodeData().getNodeValue());
			}
			break;
		}
	}

	private void initDecoratorSet() {
		mDecoratorSet = new HashSet<>();
	}
}
