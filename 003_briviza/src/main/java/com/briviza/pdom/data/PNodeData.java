/*
 * Base data for nodes that sit under a parent, answering parent and sibling navigation from the
 * parent's list of children. Node data is taken from the current data page when it holds the oid,
 * and is otherwise fetched through the data server. Sibling lookups cache this node's index in
 * that list in position and set the sibling's position too, so stepping across siblings can skip
 * the scan. The cache is not used when the parent's page is marked changed.
 */
package com.briviza.pdom.data;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.DataPage;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.util.NodeArrayList;

import org.w3c.dom.Node;

public abstract class PNodeData extends PChildNodeData {
	/** Empty oid */
	public static final long INVALID_OID = -1;
	/** oid of document */
	public static final long DOCUMENT_OID = 0;

	public static final int NOTATION_NAME_CODE_SIZE = 2;
	public static final int TYPE_SIZE = 1;

	public PNodeData(final DataPage page) {
		super(page, new StructuralInfo());
	}

	public PNodeData(final DataPage page, final StructuralInfo si) {
		super(page, si);
	}

	@Override
	public PNodeImpl getNextSibling(final long oid, final int nodeOrdpath) throws PDOMException {
		// A node without a valid parent has no siblings.
		if (!structuralInfo.isParentOidValid()) {
			return null;
		}
		long siblingOid = INVALID_OID;
		PNodeImpl siblingPNode = null;
		final PParentNodeData parentData = getParentData();
		if (null == parentData) {
			return null;
		}
		final NodeArrayList children = parentData.getChildren();
		int childrenCount = children.size();
		// With a single child there is no sibling, and null is returned.
		if (childrenCount > 1) {
			// Rescans when the parent's page has changed or the position is unknown. The loop
			// stops before the last index because the last child has no next sibling. With
			// children [A,B,C]: for B, i=1 sets position 1 and returns C with position 2; for C,
			// nothing matches and null is returned.
			if (getParentData().dataPage.getHasChanged() || position == INVALID_POSITION) {
				for (int i=0; i<childrenCount-1; i++) {
					if (oid == children.getOid(i)) {
						position = i;
						if (i+1 < childrenCount) {
							siblingOid = children.getOid(i+1);
							PChildNodeData lSiblingPData = getNodeData(siblingOid);
							siblingPNode = getDataServer()
								.getPNodeImpl(structuralInfo.getDocumentOid(),
										siblingOid, (short) children.getType(i+1), lSiblingPData);
							lSiblingPData.setPosition(position+1);
						}
						break;
					}
				}
			} else if (position + 1 < childrenCount) {
				final long lSiblingOid = children.getOid(position + 1);
				final PChildNodeData lSiblingPData = getNodeData(lSiblingOid);
				siblingPNode = getDataServer()
						.getPNodeImpl(structuralInfo.getDocumentOid(),
								lSiblingOid, (short) children.getType(position + 1), lSiblingPData);
				lSiblingPData.setPosition(position + 1);
			}
		}
		return siblingPNode;
	}

	@Override
	public PNodeImpl getParentNode() throws PDOMException {
		if (!structuralInfo.isParentOidValid()) {
			return null;
		}
		// When the parent is flagged as the document, the document oid also serves as the node oid
		// of the parent.
		if (structuralInfo.isParentAlsoDocument()) {
			return getDataServer().getPNodeImpl(structuralInfo.getDocumentOid(), structuralInfo.getDocumentOid(), Node.DOCUMENT_NODE);
		} else {
			return getDataServer().getPNodeImpl(structuralInfo.getDocumentOid(), structuralInfo.getParentOid(), Node.ELEMENT_NODE);
		}
	}

	@Override
	public PNodeImpl getPreviousSibling(final long oid) throws PDOMException {
		if (!structuralInfo.isParentOidValid()) {
			return null;
		}
		PNodeImpl siblingPNode = null;
		long siblingOid = INVALID_OID;
		final PParentNodeData lParentData = getParentData();
		if (null == lParentData) {
			return null;
		}
		final NodeArrayList children = lParentData.getChildren();
		int childrenCount = children.size();
		if (childrenCount > 1) {
			// The scan runs only when the position is unknown and ends at the first match.
			if (position == INVALID_POSITION) {
				for (int i = 0; position == INVALID_POSITION && i<childrenCount; i++) {
					if (children.getOid(i) == oid) {
						position = i;
					}
				}
			}
			// Position 0 is the first child, which has no previous sibling, unless the parent page
			// has changed since it was cached.
			if (position > 0 || getParentData().dataPage.getHasChanged()) {
				// On a changed page the cached position is not trusted, and the list is rescanned
				// from index 1 because the first child has no previous sibling. With children
				// [A,B,C] and C: i=2 returns B, sets B's position to 1 and this node's position to
				// 2.
				if (getParentData().dataPage.getHasChanged()) {
					for (int i=1; i<childrenCount; i++) {
						if (oid == children.getOid(i)) {
							siblingOid = children.getOid(i-1);
							PChildNodeData lSiblingPData = getNodeData(siblingOid);
							siblingPNode = getDataServer()
								.getPNodeImpl(structuralInfo.getDocumentOid(),
										siblingOid, (short) children.getType(i-1), lSiblingPData);
							lSiblingPData.setPosition(i-1);
							position = i;
							break;
						}
					}
				} else {
					// Otherwise the previous sibling sits at the cached position minus one.
					siblingOid = children.getOid(position - 1);
					final PChildNodeData lSiblingPData = getNodeData(siblingOid);
					siblingPNode = getDataServer()
							.getPNodeImpl(structuralInfo.getDocumentOid(),
									siblingOid, (short) children.getType(position - 1), lSiblingPData);
					lSiblingPData.setPosition(position - 1);
				}
			}
		}
		return siblingPNode;
	}

	/**
	 * Looks in the current page first and asks the data server only on a miss.
	 */
	protected PChildNodeData getNodeData(final long oid) throws PDOMException {
		PChildNodeData lpChildNodeData;
		if (dataPage.contains(oid)) {
			lpChildNodeData = (PChildNodeData) dataPage.get(oid);
		} else { // else we redo a request
			lpChildNodeData = (PChildNodeData) getDataServer().getData(oid);
		}
		return lpChildNodeData;
	}

	/**
	 * Unlike getNodeData, this never fetches: it returns null when the oid is not on this page.
	 */
	protected PChildNodeData getNodeDataFromCurrentPage(final long oid) {
		PChildNodeData lpChildNodeData = null;
		if (dataPage.contains(oid)) {
			lpChildNodeData = (PChildNodeData) dataPage.get(oid);
		}
		return lpChildNodeData;
	}

	private PParentNodeData getParentData() throws PDOMException {
		PParentNodeData lParentData;
		// Finds the parent with the same page-then-server lookup and casts it to parent data.
		if (dataPage.contains(structuralInfo.getParentOid())) {
			lParentData = (PParentNodeData) dataPage.get(structuralInfo.getParentOid());
		} else {
			lParentData = (PParentNodeData) getDataServer().getData(structuralInfo.getParentOid());
		}
		return lParentData;
	}
}
