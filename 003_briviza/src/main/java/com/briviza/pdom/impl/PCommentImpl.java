package com.briviza.pdom.impl;

import com.briviza.pdom.ds.Context;

/**
 * Wrapper implementation of the <code>org.w3c.dom.Comment</code> interface.
 */
public final class PCommentImpl extends CharacterDataImpl implements org.w3c.dom.Comment {

	/**
	 * Node name value for this node type
	 */
	public static final String NODE_NAME = "#comment";

	/**
	 * Construct a comment given its parent's oid and given arguments.
	 *
	 * @param oid the node oid
	 * @param parentOid The parent Oid (accepting PDOMDocument argument)
	 * @param context This node document context
	 */
	public PCommentImpl(final long oid, final long parentOid, final Context context) {
		super(oid, parentOid, context);
	}

	/**
	 * {@inheritDoc} This node name is {@link #NODE_NAME}
	 */
	@Override
	public String getNodeName() {
		// Every comment node returns this fixed name, as DOM requires; no dictionary lookup is
		// involved.
		return NODE_NAME;
	}

	/**
	 * {@inheritDoc} This node's type is <code>Node.COMMENT_NODE</code>
	 */
	@Override
	public short getNodeType() {
		return org.w3c.dom.Node.COMMENT_NODE;
	}
}
