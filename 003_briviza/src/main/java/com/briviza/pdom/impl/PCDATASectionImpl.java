/*
 * A persistent CDATA section, located by its own oid and its parent's oid in a store context, with
 * a fixed DOM name and type.
 */
package com.briviza.pdom.impl;

import com.briviza.pdom.ds.Context;
import com.briviza.pdom.util.Validator;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Node;

/**
 * A persistent CDATA section.
 */
public final class PCDATASectionImpl extends CharacterDataImpl implements CDATASection {

	public static final String NODE_NAME = "#cdata-section";

	public PCDATASectionImpl(final long oid, final long parentOid, final Context context) {
		super(oid, parentOid, context);
	}

	@Override
	public String getNodeName() {
		return NODE_NAME;
	}

	@Override
	public short getNodeType() {
		return Node.CDATA_SECTION_NODE;
	}

	/**
	 * Only the node type and value are compared, not the parent or position. A null argument
	 * throws, since its type is read first.
	 */
	@Override
	public boolean isEqualNode(final Node arg) {
		return ((Node.CDATA_SECTION_NODE == arg.getNodeType()) && Validator.areEqualOrNull(arg.getNodeValue(), getNodeValue()));
	}
}
