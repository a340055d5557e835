/*
 * Implements a DOM Element whose name, parent, attributes and ordpath are read from persistent
 * node data supplied through the shared Context. Most reads and attribute lookups run between
 * lockContainer and unlockContainer, and checked PDOMExceptions are rethrown as
 * PDOMRuntimeException. The node name, local name, namespace URI, ordpath and attribute-map oid
 * are cached in fields after their first lookup. Attributes are read through a PAttrMapData object
 * found by that cached oid and written through PElementData. Attribute removal takes the element's
 * entries out of the full-text index and then puts the current ones back.
 */
package com.briviza.pdom.impl;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.PDOMRuntimeException;
import com.briviza.pdom.data.PAttrMapData;
import com.briviza.pdom.data.PChildNodeData;
import com.briviza.pdom.data.PElementData;
import com.briviza.pdom.data.PElementDataWithId;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.index.DocumentNodeIdentification;
import com.briviza.pdom.util.Ordpath;
import com.briviza.pdom.util.Validator;
import com.briviza.query.XMLQueryHelper;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

public final class PElementImpl extends PNodeImpl implements Element, Node {
	public PElementImpl(final long oid, final long documentOid, Context mContext, PChildNodeData nd) {
		super(oid, documentOid, mContext);
	}
	
	/**
	 * Feature name with a leading "+"; getFeature and isSupported accept both this form and the
	 * plain name, ignoring case.
	 */
	private static final String PLUS_NODE_IDENTIFICATION_FEATURE_NAME = "+"+XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME;
	/**
	 * Cached ordpath, filled on the first getOrdpath call only when the context has node
	 * identification; otherwise it stays null.
	 */
	private Ordpath ordpath = null;
	
	/**
	 * Oid of the attribute map, -1 while unknown or when the element has no attributes.
	 */
	private long attrMapOid = -1;
	
	/**
	 * Only stores the identifiers and context; node data is fetched later, on demand, by the
	 * accessors.
	 */
	public PElementImpl(final long oid, long documentOid, Context mContext) {
		super(oid, documentOid, mContext);
	}
	
	@Override
	public short getNodeType() {
		return ELEMENT_NODE;
	}
	
	@Override
	public TypeInfo getSchemaTypeInfo() throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
	}

	@Override
	public void setIdAttribute(String name, boolean isId) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
	}

	@Override
	public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
	}

	@Override
	public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");		
	}
	
	/**
	 * Reads the ordpath once from node data, which must be a PElementDataWithId when node
	 * identification is on, and returns the cached value after that; returns null when
	 * identification is off.
	 */
	public final Ordpath getOrdpath() throws DOMException, PDOMException {
		if ((null == ordpath) && mContext.isWithNodeIdentification()) {
			PElementDataWithId nodeData = ((PElementDataWithId)this.getNodeData());
			ordpath = nodeData.getOrdpath();
		}
		return ordpath;
	}

	/**
	 * Walks previous siblings recursively, skipping non-element nodes, and returns the first
	 * element's ordpath. For example, with siblings e1, text, comment, current, it skips the
	 * comment and the text and returns e1's ordpath; it returns null when no element precedes.
	 */
	static Ordpath findPreviousElementOrdpath(PNodeImpl current) throws DOMException, PDOMException {
		if ((null != current) && (null != current.getPreviousSibling())) {
			Node previous = current.getPreviousSibling();
			if (previous.getNodeType() == Node.ELEMENT_NODE)
				return ((PElementImpl)(previous)).getOrdpath();
			else return  PElementImpl.findPreviousElementOrdpath((PNodeImpl) previous);
		} else return null;
	}
	
	/**
	 * Returns current's own ordpath if it is an element, else recurses forward through next
	 * siblings; returns null once the sibling chain runs out without an element.
	 */
	static Ordpath findSelfOrNextElementOrdpath(PNodeImpl current) throws DOMException, PDOMException {
		if (null != current) {
			if (current.getNodeType() == Node.ELEMENT_NODE)
				return ((PElementImpl)current).getOrdpath();
			return PElementImpl.findSelfOrNextElementOrdpath((PNodeImpl) current.getNextSibling());
		}
		return null;
	}

	/**
	 * Returns "" rather than null for a missing attribute, as DOM specifies for getAttribute.
	 */
	@Override
	public String getAttribute(String name) throws DOMException {
		try {
			mContext.lockContainer();
			if (false != hasAttribute(name)) {
				PAttrMapData attributes = getAttrMapData();
				return attributes.getAttribute(name);
			} else return "";
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}
	
	/**
	 * Does nothing unless the context is full-text indexed. Indexes each direct text child's value
	 * and each attribute value under this element's oid and encoded ordpath; text in deeper
	 * descendants is not visited here.
	 */
	public void addElementToTextIndex() throws PDOMException {
		if (mContext.isFTIndexed()){
			for (int i = 0; i< getChildNodes().getLength(); i++)
				if ((getChildNodes().item(i) instanceof PTextImpl)) {
					mContext.getIndexStorage().getTextIndex().insert(getChildNodes().item(i).getNodeValue(), oid, getOrdpath().getEncodedBytes());
				}
			for (int i = 0; i < getNodeData().getAttributes().getLength(); i++) {
				mContext.getIndexStorage().getTextIndex().insert(getNodeData().getAttributes().item(i).getNodeValue(), oid, getOrdpath().getEncodedBytes()); 
			}
		}

	}
	/**
	 * Mirrors addElementToTextIndex, removing entries by oid and value for each direct text child
	 * and each attribute.
	 */
	public void removeElementFromTextIndex() throws PDOMException {
		if (mContext.isFTIndexed()){
			for (int i = 0; i< getChildNodes().getLength(); i++)
				if ((getChildNodes().item(i) instanceof PTextImpl)) {
					mContext.getIndexStorage().getTextIndex().remove(oid, getChildNodes().item(i).getNodeValue());
				}
			for (int i = 0; i < getNodeData().getAttributes().getLength(); i++) {
				mContext.getIndexStorage().getTextIndex().remove(oid, getNodeData().getAttributes().item(i).getNodeValue()); 
			}
		}

	}

	@Override
	public final Attr getAttributeNode(String name) throws DOMException {
		try {
			mContext.lockContainer();
			if (false != hasAttribute(name)) {
				PAttrMapData attributes = getAttrMapData();
				return attributes.getAttributeNode(name);
			} else return null;
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}

	@Override
	public Attr getAttributeNodeNS(String namespaceURI, String localName) throws DOMException {
		try {
			mContext.lockContainer();
			if (false != hasAttributeNS(namespaceURI, localName)) {
				PAttrMapData attributes = getAttrMapData();
				return attributes.getAttributeNodeNS(namespaceURI, localName);
			} else return null;
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}

	@Override
	public String getAttributeNS(String namespaceURI, String localName) throws DOMException {
		try {
			mContext.lockContainer();
			if (false != hasAttributeNS(namespaceURI, localName)) {
				PAttrMapData attributes = getAttrMapData();
				return attributes.getAttributeNS(namespaceURI, localName);
			} else return "";
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}

	/**
	 * The search starts at the first child, so this element itself is never in the result; a
	 * childless element gets a new empty list.
	 */
	@Override
	public NodeList getElementsByTagName(String name) throws DOMException {
		try {
			mContext.lockContainer();
			if (hasChildNodes()) {
				PNodeListImpl nodeList = new PNodeListImpl();
				listSelfAndFollowingMatchingElements(nodeList, getFirstChild(), name);
				return nodeList;
			} else return new PNodeListImpl();
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}

	/**
	 * A null namespace is turned into the empty-string form before matching; a childless element
	 * gets the shared EMPTY_NODE_LIST instead of a new list.
	 */
	@Override
	public NodeList getElementsByTagNameNS(String namespaceURI, String localName) {
		try {
			mContext.lockContainer();
			if (hasChildNodes()) {
				PNodeListImpl nodeList = new PNodeListImpl();
				listSelfAndFollowingMatchingElementsNS(
						nodeList,
						getFirstChild(),
						PNameListImpl.emptyIfNull(namespaceURI),
						localName);
				return nodeList;
			} else return PNodeListImpl.EMPTY_NODE_LIST;
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}

	/**
	 * For either form of the node-identification feature, returns a DocumentNodeIdentification;
	 * when identification is off, getNodeIdentification throws, and the error is rethrown here
	 * unchecked.
	 */
	@Override
	public Object getFeature(String feature, String version) {
		if (XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME.equalsIgnoreCase(feature) || PLUS_NODE_IDENTIFICATION_FEATURE_NAME.equalsIgnoreCase(feature)) {
			try {
				return getNodeIdentification();
			} catch (PDOMException e) {
				throw new PDOMRuntimeException(e);
			}
		} else return super.getFeature(feature, version);
	}
	
	/**
	 * Derived once from the qualified node name and kept in the field afterwards.
	 */
	@Override
	public String getLocalName() {
		if (localName == "") 
			localName = Validator.getLocalNameFromQualifiedName(getNodeName());
		return localName;
	}

	@Override
	public String getNamespaceURI() {
		if (nSURI == "") 
			nSURI = super.getNamespaceURI();
		return nSURI;
	}
	
	/**
	 * Combines this node's oid, its ordpath and the context's code for the owning document; throws
	 * a USAGE PDOMException when the store was built without identifiers.
	 */
	public DocumentNodeIdentification getNodeIdentification() throws PDOMException {
		if (mContext.isWithNodeIdentification()) {
			try {
				mContext.lockContainer();
				Ordpath ordpath = getOrdpath();
				return new DocumentNodeIdentification(this.oid, ordpath, mContext.getDocumentCode(this.documentOid));
			} catch (PDOMException e) {
				throw new PDOMRuntimeException(e);
			} finally {
					mContext.unlockContainer();
			}
		}
		else throw new PDOMException(mContext.getUri(), ExceptionSource.CAUSE.USAGE, "Can't get an identifier for " + this.toString() + " because PDOM was generated without identifiers. ");
	}
	
	/**
	 * The name is read from node data under the lock on the first call only; later calls return
	 * the field.
	 */
	@Override
	public String getNodeName() throws DOMException {
		if (name == "") {
			try {
				mContext.lockContainer();
				name = getNodeData().getNodeName();
			} catch (PDOMException e) {
				throw new PDOMRuntimeException(e);
			} finally {
				mContext.unlockContainer();
			}
		}
		return name;
	}

	/**
	 * Not cached: each call reads the parent from node data again under the lock.
	 */
	@Override
	public Node getParentNode() throws DOMException {
		try {
			mContext.lockContainer();
			return getNodeData().getParentNode();
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}

	@Override
	public String getTagName() throws DOMException {
		return getNodeName();
	}
	
	/**
	 * False when the element has no attribute map, meaning getAttrMapData returned null because
	 * the map oid is -1.
	 */
	@Override
	public boolean hasAttribute(String name) throws DOMException {
		try {
			mContext.lockContainer();
			return (null != getAttrMapData()) && getAttrMapData().hasAttribute(name);
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}

	@Override
	public boolean hasAttributeNS(String namespaceURI, String localName) {
		try {
			mContext.lockContainer();
			return (null != getAttrMapData()) && getAttrMapData().hasAttributeNS(namespaceURI, localName);
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}
	
	@Override
	public boolean isSupported(String feature, String version) {
		if (XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME.equalsIgnoreCase(feature) || PLUS_NODE_IDENTIFICATION_FEATURE_NAME.equalsIgnoreCase(feature)) {
			return mContext.isWithNodeIdentification();
		} else return super.isSupported(feature, version);
	}
	
	/**
	 * Returns at once for an absent name, so the text index is left untouched in that case.
	 */
	@Override
	public void removeAttribute(String name) throws DOMException {
		if (! hasAttribute(name)) {
			return;
		}
		try {
			mContext.lockContainer();
			// the text index holds the attribute values, so it is rebuilt around the removal
			removeElementFromTextIndex();
		((PElementData)this.getNodeData()).removeAttribute(name);
			addElementToTextIndex();
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}

	/**
	 * The lookup key depends on whether the given node has a local name: null picks the
	 * qualified-name path, otherwise the namespace URI plus local name are used. The stored node
	 * is cloned before removal so the caller gets a copy that still holds the old value; a missing
	 * attribute raises NOT_FOUND_ERR.
	 */
	@Override
	public Attr removeAttributeNode(Attr oldAttr) throws DOMException {
		PAttrMapData attributes = getAttrMapData();
		String localName = oldAttr.getLocalName();
		String name = oldAttr.getName();
		String uri = oldAttr.getNamespaceURI();
		Attr att;
		if (null == localName) {
			att = (null == attributes) ? null : attributes.getAttributeNode(name);
			if (null == att) {
				throw new DOMException(
					DOMException.NOT_FOUND_ERR,
					"Attribute " + name + " not found in this element (" + getTagName() + ")");
			}
			att = (Attr) att.cloneNode(false);
			removeAttribute(name);
		} else {
			 att = (null == attributes) ? null : attributes.getAttributeNodeNS(uri, localName);
			if (null == att) {
				throw new DOMException(
					DOMException.NOT_FOUND_ERR,
					"Attribute " + name + " not found in this element (" + getTagName() + ")");
			}
			att = (Attr) att.cloneNode(false);
			removeAttributeNS(uri, localName);
		}
		return att;
	}

	@Override
	public void removeAttributeNS(String namespaceURI, String localName) throws DOMException {
		if (hasAttributeNS(namespaceURI, localName) != false) {
			try {
				((PElementData)this.getNodeData()).removeAttributeNS(namespaceURI, localName);
			} catch (PDOMException e) {
				throw new PDOMRuntimeException(e);
			}
		}
	}

	@Override
	public void setAttribute(String name, String value) throws DOMException {
		try {
			((PElementData)this.getNodeData()).setAttribute(name, value);
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}

	/**
	 * Accepts only attributes from this element's owner document, otherwise raises
	 * WRONG_DOCUMENT_ERR. Any existing attribute with the same key is cloned and removed first,
	 * and that clone is returned; null is returned when nothing was replaced.
	 */
	@Override
	public Attr setAttributeNode(Attr newAttr) throws DOMException {
		if (getOwnerDocument().isSameNode(newAttr.getOwnerDocument())) {
			Attr oldAttr = null;
			try {
				PElementData thisData = (PElementData) getNodeData();
				// A null local name marks a node created without namespaces, so the qualified-name
				// methods are used.
				if (null == newAttr.getLocalName()) {
					String name = newAttr.getName();
					if (hasAttribute(name))	{
						Attr toRemoveAttrNode = getAttributeNode(name);
						oldAttr = (Attr) toRemoveAttrNode.cloneNode(false);
						removeAttribute(name);
					}
					// A persistent attribute is written straight into node data; other attribute
					// nodes go through setAttribute.
					if (PDOMImplementation.isPersistent(newAttr)){
						thisData.setAttribute(name, newAttr.getValue());
					} else {
						setAttribute(name, newAttr.getValue());
					}
				} else {
					String uri = newAttr.getNamespaceURI();
					String localName = newAttr.getLocalName();
					if (hasAttributeNS(uri, localName)) {
						Attr toRemoveAttrNode = getAttributeNodeNS(uri, newAttr.getLocalName());
						oldAttr = (Attr) toRemoveAttrNode.cloneNode(false);
						removeAttributeNS(uri, localName);				
					}
					if (PDOMImplementation.isPersistent(newAttr)){
						((PElementData) getNodeData()).setAttributeNS(uri, localName, newAttr.getValue());
					} else {
						setAttributeNS(uri, localName, newAttr.getValue());
					}
				}
				
				// A proxy attribute is pointed at the stored attribute node, looked up again by
				// qualified name after the write.
				if (PDOMImplementation.isProxy(newAttr)){
					Attr storedAttr = getAttributeNode(newAttr.getName());
					PDOMImplementation.setProxyTarget(newAttr, storedAttr);
				}
			} catch (PDOMException e) {
				throw new PDOMRuntimeException(e);
			}
			return oldAttr;
		} 
		throw new DOMException(
			DOMException.WRONG_DOCUMENT_ERR,
			"The current element (" + this.getNodeName() + ") document is not the same as the one for the attribute (" + newAttr.getNodeName() + ")");
	}

	/**
	 * The returned node is fetched before the removal and cloned, as in
	 * setAttributeNode. The qualified name, not the local name, is passed when storing.
	 */
	@Override
	public Attr setAttributeNodeNS(Attr newAttr) throws DOMException {
		if (getOwnerDocument().isSameNode(newAttr.getOwnerDocument())) {
			Attr oldAttr = getAttributeNodeNS(newAttr.getNamespaceURI(), newAttr.getLocalName());
			if (null != oldAttr) oldAttr = (Attr) oldAttr.cloneNode(false);
			removeAttributeNS(newAttr.getNamespaceURI(), newAttr.getLocalName());
			// Persistence is detected here through isSupported with the "+"-prefixed persistent
			// feature name.
			if (newAttr.isSupported("+"+PDOMImplementation.PERSISTENT_FEATURE, null)) {
				try {
					((PElementData)this.getNodeData()).setAttributeNS(
							newAttr.getNamespaceURI(),
							newAttr.getName(),
							newAttr.getValue()
							);
				} catch (PDOMException e) {
					throw new PDOMRuntimeException(e);
				}
			} else {
				this.setAttributeNS(newAttr.getNamespaceURI(), newAttr.getName(), newAttr.getValue());
			}
			// The proxy is retargeted to the stored node, looked up by namespace URI and local
			// name.
			if (PDOMImplementation.isProxy(newAttr)){
				PDOMImplementation.setProxyTarget(newAttr, getAttributeNodeNS(newAttr.getNamespaceURI(), newAttr.getLocalName()));
			}
			return oldAttr;
		} 
		throw new DOMException(
			DOMException.WRONG_DOCUMENT_ERR,
			"The current element (" + this.getNodeName() + ") document is not the same as the one for the attribute (" + newAttr.getNodeName() + ")");
	}

	/**
	 * Writes straight to node data with no lock and no text-index update.
	 */
	@Override
	public void setAttributeNS(String namespaceURI, String name, String value) throws DOMException {
		try {
			PElementData thisData = (PElementData) getNodeData();
			thisData.setAttributeNS(namespaceURI, name, value);
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}

	/**
	 * While attrMapOid is -1, each call asks the node data again, so a map that appears later is
	 * found; once an oid is known it is kept, and the map object itself is fetched from the data
	 * server on every call. Returns null when the element has no attribute map.
	 */
	private final PAttrMapData getAttrMapData() {
		try {
			if (-1 == attrMapOid) {
				PElementData thisData = (PElementData) getNodeData();
				attrMapOid = thisData.getAttrMapOid();
			}
			if (-1 == attrMapOid) return null; else {
					return (PAttrMapData) (getDataServer().getData(attrMapOid));
			}
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}
}
