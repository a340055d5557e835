/*
 * Supplies default behaviour for a node stored on a data page that sits under a parent. Navigation
 * and DOM queries return empty answers (null, false or the empty node list) unless a subclass
 * overrides them, while subclasses must supply the node name, type and next sibling. Each instance
 * owns a StructuralInfo, whose bytes are added to the stored size and whose document and parent
 * OIDs can be replaced in place. Position starts as INVALID_POSITION until a caller sets it, and
 * hold and release pass the object's page to the data server.
 */
package com.briviza.pdom.data;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.DataPage;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.impl.PNodeListImpl;
import com.briviza.pdom.util.Validator;

import java.nio.ByteBuffer;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements the data for nodes that are children of {@link PParentNodeData} nodes.<br>
 * Is mostly an abstract class.
 */
public abstract class PChildNodeData extends StorableData {

	public static final int INVALID_POSITION = -1;
	/**
	 * Final reference: setStructuralInfo copies values into this same object, so callers holding
	 * the result of getStructuralInfo see the new OIDs.
	 */
	protected final StructuralInfo structuralInfo;
	protected int position = INVALID_POSITION;

	public PChildNodeData(DataPage dataPage, StructuralInfo structuralInfo) {
		super(dataPage);
		this.structuralInfo = structuralInfo;
	}

	public void deindex(PNodeImpl node) throws PDOMException {
	}

	public NamedNodeMap getAttributes() {
		return null;
	}

	@Override
	public int getByteCount() throws PDOMException {
		// Stored size is the base size plus the structural info bytes; for example, a base of 10
		// and info of 6 gives 16.
		return super.getByteCount() + structuralInfo.getByteCount();
	}

	public NodeList getChildNodes() throws PDOMException {
		return PNodeListImpl.EMPTY_NODE_LIST;
	}

	public PNodeImpl getFirstChild() throws PDOMException {
		return null;
	}

	public PNodeImpl getLastChild() throws PDOMException {
		return null;
	}

	public String getLocalName() throws PDOMException {
		// Only an element with a non-empty namespace URI gets a local name; getNamespaceURI
		// returns null here, so this yields null unless a subclass overrides it.
		if (this.getNodeType() == Node.ELEMENT_NODE) {
			if (Validator.isEmptyOrNull(this.getNamespaceURI()))
				return null;
			return Validator.getLocalNameFromQualifiedName(getNodeName());
		}
		return null;
	}

	public String getNamespaceURI() throws PDOMException {
		return null;
	}

	public abstract PNodeImpl getNextSibling(long parent, int parentVersion)
			throws PDOMException;

	public abstract String getNodeName() throws PDOMException;

	public abstract short getNodeType();

	public String getNodeValue() throws PDOMException {
		return null;
	}

	public PNodeImpl getParentNode() throws PDOMException {
		return null;
	}

	public final int getPosition() {
		return this.position;
	}

	public PNodeImpl getPreviousSibling(long parent) throws PDOMException {
		return null;
	}

	public final StructuralInfo getStructuralInfo() {
		return this.structuralInfo;
	}

	public boolean hasAttributes() throws PDOMException {
		return false;
	}

	public boolean hasChildNodes() {
		return false;
	}

	public final void hold() throws PDOMException {
		getDataServer().hold(this.dataPage);
	}

	@Override
	@Deprecated
	public final int readByteCount(ByteBuffer bb) {
		throw new UnsupportedOperationException();
	}

	public final void release() throws PDOMException {
		getDataServer().release(this.dataPage);
	}

	public final void setPosition(int pPosition) {
		this.position = pPosition;
	}

	public final void setStructuralInfo(StructuralInfo modifyStructuralInfo)
			throws PDOMException {
		// Flags the page as changed before copying; only the document and parent OIDs are taken
		// from the argument.
		dataPage.setHasChanged();
		this.structuralInfo.setDocumentOid(
				modifyStructuralInfo.getDocumentOid());
		this.structuralInfo.setParentOid(modifyStructuralInfo.getParentOid());
	}

	@Override
	public String toString() {
		return super.toString() + " " + structuralInfo;
	}

}
