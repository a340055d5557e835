/*
 * Represents a DOM text node with the fixed name "#text"; its data handling comes from
 * CharacterDataImpl.
 */
package com.briviza.pdom.impl;

import com.briviza.pdom.ds.Context;
import com.briviza.pdom.util.Validator;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

public final class PTextImpl extends CharacterDataImpl implements Text, Node {

	public static final String NODE_NAME = "#text";

	public PTextImpl(long oid, long parentOid, Context context) {
		super(oid, parentOid, context);
	}

	public String getNodeName() {
		return NODE_NAME;
	}

	public short getNodeType() {
		return Node.TEXT_NODE;
	}

	@Override
	public boolean isEqualNode(Node arg) {
		// Equality looks only at the node type and node value; parent, siblings and position are
		// ignored.
		return ((Node.TEXT_NODE == arg.getNodeType()) && Validator.areEqualOrNull(arg.getNodeValue(), getNodeValue()));
	}

}
