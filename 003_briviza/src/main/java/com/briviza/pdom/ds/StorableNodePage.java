/*
 * Specializes the data page for document nodes. Its array size comes from the context's nodes per
 * page. createData reads the one-byte node header at the start of each stored node and builds the
 * matching node object, which then reads its own content. The element class that gets built
 * depends on the context's node identification and structural indexing settings.
 */
package com.briviza.pdom.ds;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.data.NodeHeader;
import com.briviza.pdom.data.PCDataSectionData;
import com.briviza.pdom.data.PChildNodeData;
import com.briviza.pdom.data.PCommentData;
import com.briviza.pdom.data.PDocumentData;
import com.briviza.pdom.data.PDocumentTypeData;
import com.briviza.pdom.data.PElementData;
import com.briviza.pdom.data.PElementDataWithId;
import com.briviza.pdom.data.PIndexedElementData;
import com.briviza.pdom.data.PProcessingInstructionData;

import java.nio.ByteBuffer;

public abstract class StorableNodePage extends
	StorableDataPage<PChildNodeData> {

	public StorableNodePage(final Context context, final int index,
		final DataPage.Type type) {
		super(context, index, type,
			new PChildNodeData[context.getNodesPerPage()]);
	}

	public abstract boolean isCompatibleNodeType(short nodeType);

	protected PChildNodeData createData(ByteBuffer in) throws PDOMException {
		PChildNodeData newNode = null;
		// Reading the header byte here advances the buffer, so the node's own read starts right
		// after it.
		byte nodeInfo = in.get();
		switch (NodeHeader.getNodeType(nodeInfo)) {
			case 1:
				// With node identification on, structural indexing picks the indexed element and
				// otherwise the element with id; with it off, a plain element is built. The
				// namespace, attribute and child flags all come from the same header byte.
				if (this.context.isWithNodeIdentification()) {
					// dataCount + firstOid is the oid of the slot being read, because read
					// increments dataCount only after this call.
					if (this.context.isStructuralIndexed()) {
						newNode = new PIndexedElementData(
							this.context.getDataServer().getPage(index),
							this.dataCount + this.firstOid,
							NodeHeader.hasNamespace(nodeInfo),
							NodeHeader.hasAttribute(nodeInfo),
							NodeHeader.hasChildNode(nodeInfo));
					} else {
						newNode = new PElementDataWithId(
							this.context.getDataServer().getPage(index),
							this.dataCount + this.firstOid,
							NodeHeader.hasNamespace(nodeInfo),
							NodeHeader.hasAttribute(nodeInfo),
							NodeHeader.hasChildNode(nodeInfo));
					}
				} else {
					newNode = new PElementData(this.context.getDataServer().getPage(index),
						this.dataCount + this.firstOid,
						NodeHeader.hasNamespace(nodeInfo),
						NodeHeader.hasAttribute(nodeInfo),
						NodeHeader.hasChildNode(nodeInfo));
				}
				break;
			case 9:
				// Non-element nodes receive only the owning page, which is looked up in the data
				// server by this page's index.
				newNode = new PDocumentData(this.context.getDataServer().getPage(index));
				break;
			case 4:
				newNode = new PCDataSectionData(this.context.getDataServer().getPage(index));
				break;
			case 8:
				newNode = new PCommentData(this.context.getDataServer().getPage(index));
				break;
			case 7:
				newNode = new PProcessingInstructionData(
					this.context.getDataServer().getPage(index));
				break;
			case 10:
				newNode = new PDocumentTypeData(this.context.getDataServer().getPage(index));
				break;
			default:
				// A type not listed here fails with an AssertionError that names the page, not
				// with a PDOMException.
				throw new AssertionError("Invalid node type found ("
					+ NodeHeader.getNodeType(nodeInfo) + ") on page " + this.index);
		}
		return newNode;
	}

	public static final boolean DEV_CHECK_NODE_COMPATIBILITY = false;

}
