package com.briviza.pdom.index.handler;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.ContextManager;
import com.briviza.pdom.impl.PAttrMapImpl;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.util.NodeInsertionContext;
import com.briviza.pdom.util.Ordpath;

import org.w3c.dom.Node;

/**
 * Interface to manage node insertion/deletion and edition.
 */
public interface MutationHandler {

	/**
	 * Handles the attribute insertion event.
	 * 
	 * @param elementID
	 *            the identifier of the parent element
	 * @param elementIdentification
	 *            the parent element identification
	 * @param elementNsName
	 *            the parent namespace name
	 * @param attrNameCode
	 *            the attribute name code
	 * @param attrNsName
	 *            the attribute namespace name
	 * @param attrValue
	 *            the attribute value
	 * @throws PDOMException
	 */
	void attrInserted(int elementID, OrdpathNodeIdentification elementIdentification,
			String elementNsName, short attrNameCode, String attrNsName, String attrValue)
			throws PDOMException;

	/**
	 * Handles to the removal of an attribute event.
	 * 
	 * @param elementID
	 *            the identifier of the parent element
	 * @param elementIdentification
	 *            the parent element identification
	 * @param elementCode
	 *            the parent code name
	 * @param attrNsName
	 *            the attribute namespace name
	 * @param attrValue
	 *            the attribute value
	 * @throws PDOMException
	 */
	void attrRemoved(int elementID, OrdpathNodeIdentification elementIdentification,
			short elementCode, String attrNsName, String attrValue) throws PDOMException;

	/**
	 * Handles to the removal of an attribute event.
	 * 
	 * @param elementIdentification
	 *            the parent element identification
	 * @param attrNsName
	 *            the attribute namespace name
	 * @throws PDOMException
	 */
	void attrRemoved(OrdpathNodeIdentification elementIdentification, String attrNsName)
			throws PDOMException;

	/**
	 * Handles the element insertion event.
	 * 
	 * @param nodeInsert
	 *            the insertion context
	 * @throws PDOMException
	 */
	void elementInserted(NodeInsertionContext nodeInsert) throws PDOMException;

	/**
	 * Handles the element removal event.
	 * 
	 * @param elementID
	 *            the identifier of the parent element
	 * @param nameCode
	 *            the element code name
	 * @param elementNsName
	 *            the element namespace name
	 * @param identification
	 *            the element identification
	 * @param attrs
	 *            the element attributes
	 * @param mNode
	 *            the removed element
	 * @throws PDOMException
	 */
	void elementRemoved(int elementID, short nameCode, String elementNsName,
			OrdpathNodeIdentification identification, PAttrMapImpl attrs, PNodeImpl mNode)
			throws PDOMException;

	/**
	 * Handles the text insertion event.
	 * 
	 * @param parentOrdpath
	 *            the parent element ordpath
	 * @param newChild
	 *            the text node
	 * @param newValue
	 *            the inserted text
	 * @throws PDOMException
	 */
	void textInserted(Ordpath parentOrdpath, PNodeImpl newChild, String newValue)
			throws PDOMException;

	/**
	 * Handles the text removal event.
	 * 
	 * @param node
	 *            the text node
	 * @param nodeOid
	 *            the text node oid
	 * @param oldValue
	 *            the old text value
	 * @throws PDOMException
	 */
	void textRemoved(Node node, long nodeOid, String oldValue) throws PDOMException;

	/**
	 * Handles the text update event.
	 * 
	 * @param nodeOid
	 *            the oid of the updated node
	 * @param node
	 *            the corresponding updated node
	 * @param oldValue
	 *            old text value
	 * @param newValue
	 *            new text value
	 * @throws PDOMException
	 */
	void textUpdated(long nodeOid, PNodeImpl node, String oldValue, String newValue)
			throws PDOMException;

	/**
	 * Sets current context in use.
	 * @param context
	 * 		The current context in use.
	 */
	void setContext(ContextManager context);
}
