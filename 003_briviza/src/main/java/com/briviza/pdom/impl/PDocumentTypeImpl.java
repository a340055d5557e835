/*
 * Exposes a stored document type node through the DOM DocumentType interface. The name, id,
 * internal subset, entity and notation getters each lock the context's container, read one field
 * from the node's PDocumentTypeData and unlock in a finally block, rethrowing any PDOMException as
 * PDOMRuntimeException. Equality first applies the inherited node check, then compares ids,
 * internal subset, entities and notations. Text content reads give null and writes are ignored.
 */
package com.briviza.pdom.impl;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.PDOMRuntimeException;
import com.briviza.pdom.data.PDocumentTypeData;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.util.Validator;

import org.w3c.dom.DOMException;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Implementation of the DOM DocumentType interface.
 */
public final class PDocumentTypeImpl extends PLeafNodeImpl implements DocumentType, Node {
	
	/**
	 * SystemId, when not specified
	 */
	public static String SYSTEM_ID = null;
	/**
	 * PublicId, when not specified
	 */
	public static String PUBLIC_ID = null;
	
	/**
	 * Only constructor
	 * @param oid oid of this node
	 * @param parentOid the oid of the owning Document {@link PDocumentImpl}
	 * @param context context of the storage
	 */
	public PDocumentTypeImpl(final long oid,
			final long parentOid,
			final Context context) {
		// The parent oid is that of the owning document, so the doctype is stored as a child of
		// the document node.
		super(oid, parentOid, context);
	}
	
	/**
	 * @see org.w3c.dom.Node#getBaseURI()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String getBaseURI() {
		// No base URI is kept for this node, so the result is null whatever the stored data holds.
		return null;
	}
	
	/**
	 * @see org.w3c.dom.DocumentType#getEntities()		
	 */
	@Override
	public NamedNodeMap getEntities() {
		// The lock wraps the node data read, and the finally block releases it even when the read
		// throws.
		try {
			mContext.lockContainer();
			return ((PDocumentTypeData)getNodeData()).getEntities();
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}
	
	/**
	 * @see org.w3c.dom.DocumentType#getInternalSubset()		
	 */
	@Override
	public String getInternalSubset() {
		try {
			mContext.lockContainer();
			return ((PDocumentTypeData)getNodeData()).getInternalSubset();
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}
	
	/**
	 * @see org.w3c.dom.DocumentType#getName()		
	 */
	@Override
	public String getName() {
		try {
			mContext.lockContainer();
			return ((PDocumentTypeData)getNodeData()).getName();
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}
	
	/**
	 * @see org.w3c.dom.Node#getNodeName()
	 */
	@Override
	public String getNodeName() {
		// The DOM node name of a doctype is its name, so this read also goes through the container
		// lock in getName.
		return getName();
	}
	
	/**
	 * @see org.w3c.dom.Node#getNodeType()
	 */
	@Override
	public final short getNodeType() {
		return Node.DOCUMENT_TYPE_NODE;
	}
		
	/**
	 * @see org.w3c.dom.DocumentType#getNotations()		
	 */
	@Override
	public NamedNodeMap getNotations() {
		try {
			mContext.lockContainer();
			return ((PDocumentTypeData)getNodeData()).getNotations();
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}
	
	/**
	 * @see org.w3c.dom.DocumentType#getPublicId()		
	 */
	@Override
	public String getPublicId() {
		try {
			mContext.lockContainer();
			return ((PDocumentTypeData)getNodeData()).getPublicId();
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}
	
	/**
	 * @see org.w3c.dom.DocumentType#getSystemId()		
	 */
	@Override
	public String getSystemId() {
		try {
			mContext.lockContainer();
			return ((PDocumentTypeData)getNodeData()).getSystemId();
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}
	
	/**
	 * @see org.w3c.dom.Node#getTextContent()		
	 */
	@Override
	public String getTextContent() throws DOMException {
		// DOM defines text content as null for document type nodes, whatever entities or subset
		// are stored.
		return null;
	}
	
	/**
	 * @see com.briviza.pdom.impl.PNodeImpl#hasAttributes()			
	 */
	@Override
	public boolean hasAttributes() { return false; }
	
	/**
	 * DOM level 3 implementation.
	 * @throws DOMException 
	 * @see org.w3c.dom.Node#isEqualNode(Node)
	 */
	@Override
	public boolean isEqualNode(final Node arg) throws DOMException {
		try {
			mContext.lockContainer();
			// A null argument counts as equal only to an empty doctype: no entities, no notations,
			// and ids that are the same references as PUBLIC_ID and SYSTEM_ID, since == compares
			// references; with both ids null and empty maps the result is true.
			if (arg==null) {
				return getEntities().getLength()==0
					&& getNotations().getLength()==0
					&& getPublicId()==PUBLIC_ID
					&& getSystemId()==SYSTEM_ID;
			}
			
			if (!super.isEqualNode(arg)) { 
				return false;
			}
			
			// This cast throws ClassCastException unless arg is a DocumentType.
			final DocumentType documentTypeArg = (DocumentType)arg;
			
			// The string fields are compared before the two maps, and && stops at the first
			// mismatch, so the map comparisons run only when all three strings agree.
			return   Validator.areEqualOrNull(getPublicId(), documentTypeArg.getPublicId())
					&& Validator.areEqualOrNull(getSystemId(), documentTypeArg.getSystemId())
					&& Validator.areEqualOrNull(getInternalSubset(),documentTypeArg.getInternalSubset())
					&& ArrayNamedNodeMap.equals(getEntities(), documentTypeArg.getEntities())
					&& ArrayNamedNodeMap.equals(getNotations(), documentTypeArg.getNotations());
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		} finally {
			mContext.unlockContainer();
		}
	}			

	
	/**
	 * Does nothing...
	 * @see org.w3c.dom.Node#setTextContent(String textContent)		
	 */
	@SuppressWarnings("unused")
	@Override
	public void setTextContent(final String textContent) { /* nothing to do here */ }
}
