/*
 * Implements every MutationHandler callback as a no-op, so documents can be changed without any
 * index being updated. None of its methods throws, and setContext does not keep the context it is
 * given.
 */
package com.briviza.pdom.index.handler;

import com.briviza.pdom.ds.ContextManager;
import com.briviza.pdom.impl.PAttrMapImpl;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.index.OrdpathNodeIdentification;
import com.briviza.pdom.util.NodeInsertionContext;
import com.briviza.pdom.util.Ordpath;

import org.w3c.dom.Node;

/**
 * Mutation handler that ignores every event.
 */
public class EmptyMutationHandler implements MutationHandler {

	/**
	 * Attribute insertions are dropped, so nothing is added to the structural index.
	 */
	@Override
	public void attrInserted(int elementID,
			OrdpathNodeIdentification elementIdentification,
			String elementNsName, short attrNameCode, String attrNsName,
			String attrValue) {
		// do nothing.
	}

	@Override
	public void attrRemoved(int elementID,
			OrdpathNodeIdentification elementIdentification,
			short attrNameCode, String attrNsName, String attrValue) {
		// do nothing.
	}

	@Override
	public void attrRemoved(OrdpathNodeIdentification elementIdentification,
			String attrNsName) {
		// do nothing.
	}

	/**
	 * The insertion context is left untouched, so neither the parent path nor the child path id is
	 * set on it.
	 */
	@Override
	public void elementInserted(NodeInsertionContext nodeInsert) {
		// do nothing.
	}

	@Override
	public void elementRemoved(int elementID, short nameCode, String elementNsName,
			OrdpathNodeIdentification identification, PAttrMapImpl attrs,
			PNodeImpl mNode) {
		// do nothing.
	}

	@Override
	public void setContext(ContextManager context) {
		// do nothing.
	}

	@Override
	public void textInserted(Ordpath parentOrdpath, PNodeImpl newChild,
			String newValue) {
		// do nothing.
	}

	/**
	 * Text removals leave any text index entries as they are.
	 */
	@Override
	public void textRemoved(Node node, long nodeOid, String oldValue) {
		// do nothing.
	}

	@Override
	public void textUpdated(long nodeOid, PNodeImpl node, String oldValue,
			String newValue) {
		// do nothing.
	}

}
