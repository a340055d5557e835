/*
 * Implements a DOM processing instruction whose target and data live in a
 * PProcessingInstructionData record fetched through getNodeData. Reads take the container lock
 * around the fetch and release it in a finally block, and checked PDOMExceptions are rethrown as
 * PDOMRuntimeException because the DOM methods cannot declare them. The node name is the target,
 * and setData goes through setNodeValue.
 */
package com.briviza.pdom.impl;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.PDOMRuntimeException;
import com.briviza.pdom.data.PProcessingInstructionData;
import com.briviza.pdom.ds.Context;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

public final class PProcessingInstructionImpl extends PLeafNodeImpl implements ProcessingInstruction, Node {

	public PProcessingInstructionImpl(long oid, long parentOid, Context context) {
		super(oid, parentOid, context);
	}

	public String getData() {
		try {
			try {
				mContext.lockContainer();
				// The cast relies on this node's data always being a processing instruction
				// record.
				return ((PProcessingInstructionData) getNodeData()).getData();
			} finally {
				mContext.unlockContainer();
			}
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}

	public String getNodeName() {
		return getTarget();
	}

	public final short getNodeType() {
		return Node.PROCESSING_INSTRUCTION_NODE;
	}

	public Node getParentNode() {
		try {
			try {
				mContext.lockContainer();
				return getNodeData().getParentNode();
			} finally {
				mContext.unlockContainer();
			}
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}

	public String getTarget() {
		try {
			try {
				mContext.lockContainer();
				return ((PProcessingInstructionData) getNodeData()).getTarget();
			} finally {
				mContext.unlockContainer();
			}
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}

	public String getTextContent() throws DOMException {
		// Text content is the node value, which for this node type is the instruction data.
		return getNodeValue();
	}

	public void setData(String data) throws DOMException {
		setNodeValue(data);
	}

	/**
	 * Writes the new data straight into the node's data record.
	 */
	public void setNodeValue(String nodeValue) throws DOMException {
		try {
			((PProcessingInstructionData) getNodeData()).setData(nodeValue);
		} catch (PDOMException e) {
			throw new PDOMRuntimeException(e);
		}
	}

}
