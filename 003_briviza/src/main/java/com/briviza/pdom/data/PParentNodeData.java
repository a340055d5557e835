package com.briviza.pdom.data;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.ds.DataPage;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.impl.PNodeListImpl;
import com.briviza.pdom.util.NodeArrayList;
import com.briviza.pdom.util.NodeInsertionContext;
import com.briviza.pdom.util.PrefixedProperties;
import com.briviza.pdom.util.VariableLengthNumber;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is the parent class for structured (not leaf) tree nodes.
 * 
 * 
 */
public abstract class PParentNodeData
        extends PNodeData {

    /**
     * Read once at class load from the prefixed system property "initial-node-list-size",
     * defaulting to 16. A value that is not an integer makes Integer.parseInt throw, so the class
     * fails to initialize.
     */
    public static final int INITIAL_NODE_LIST_SIZE = Integer.parseInt(PrefixedProperties.getSystemProperty(
            "initial-node-list-size",
            String.valueOf(16)));

    /**
     * nodetype(1)
     */
    protected static final int CHILD_BYTE_SIZE = 1;

    /**
     * A list that contains the oids and types of this node's children.
     */
    protected NodeArrayList childNodeOidTypeList = NodeArrayList.EMPTY_NODE_ARRAY_LIST;

    /**
     * node reference (oid).
     */
    protected long oid = INVALID_OID;

    /**
     * Constructor.
     * 
     * @param pDataPage
     */
    public PParentNodeData(final DataPage pDataPage, final long pOid) {
        super(pDataPage);
        oid = pOid;
    }

    /**
     * Constructor.
     * 
     * @param pDataPage
     */
    public PParentNodeData(final DataPage pDataPage, final long pOid, final StructuralInfo pStructuralInfo) {
        super(pDataPage, pStructuralInfo);
        oid = pOid;
    }

    /**
     * Adds an child node.
     * 
     * @param pOidChild
     *        Oid of the node to add.
     * 
     * @throws PDOMException
     *         If the node could not be added.
     */
    public void addChild(final long pOidChild, final short pNodeType) throws PDOMException {
        // The shared EMPTY_NODE_ARRAY_LIST is compared by identity and replaced by a private list
        // before the first add, so the shared empty instance is never written to.
        if (childNodeOidTypeList == NodeArrayList.EMPTY_NODE_ARRAY_LIST) {
            childNodeOidTypeList = new NodeArrayList(INITIAL_NODE_LIST_SIZE);
        }
        childNodeOidTypeList.add(pOidChild, (byte) pNodeType);
        // Each child costs the variable-length size of its oid plus CHILD_BYTE_SIZE (one type
        // byte). The child count prefix is not included here; getByteCount adds it.
        byteCount += getChildByteCount(pOidChild);
        setHasChanged();
    }

    /**
     * Appends a new child to this parent. The appended child is unlinked
     * from its previous parent, if any.
     * 
     * @param pContext
     *        The insertion context.
     * 
     * @throws PDOMException
     *         If the the insertion could not be done.
     * 
     * @throws DOMException
     *         <ul>
     *         <li>WRONG_DOCUMENT_ERR: Raised if the newChild node is of a type
     *         that can not be appended.
     *         <li>HIERARCHY_REQUEST_ERR: Raised if the node to append is one of
     *         this node's ancestors.
     *         <ul>
     */
    public void appendChild(final NodeInsertionContext pContext) throws PDOMException {
        // Only element, processing instruction, comment, text and CDATA nodes can be appended. Any
        // other type raises WRONG_DOCUMENT_ERR before this node is held or changed.
        final PNodeImpl lNewChildNode = pContext.getNewChild();

        // check node type
        final short lNewChildNodeType = lNewChildNode.getNodeType();
        if ((lNewChildNodeType != Node.ELEMENT_NODE) &&
            (lNewChildNodeType != Node.PROCESSING_INSTRUCTION_NODE) &&
                (lNewChildNodeType != Node.COMMENT_NODE) &&
                (lNewChildNodeType != Node.TEXT_NODE) &&
                (lNewChildNodeType != Node.CDATA_SECTION_NODE)) {
            throw new DOMException(
                    DOMException.WRONG_DOCUMENT_ERR,
                    "The new child (" + lNewChildNode + ") has a type that can not be appended (" +
                            PNodeImpl.nodeTypeName(lNewChildNodeType) + ")");
        }

        // hold this node, to optimize the release() method.
        hold();

        final long lNewChildOid = pContext.getNewChild().getOid();
        // The condition reduces to "no valid parent, or not an ancestor". A node without a valid
        // parent accepts the child with no cycle check at all.
        if (!structuralInfo.isParentOidValid() ||
                (structuralInfo.isParentOidValid() &&
                !isAncestorOf(lNewChildOid, pContext.getNewStructuralInfo().getParentOid()))) {
            // the node to insert is not one of this node's (optimized) ancestors
            // append the new child oid in this node's children
            setHasChanged();
            // Same rule as in addChild: the shared empty sentinel must be replaced before the add.
            if (childNodeOidTypeList == NodeArrayList.EMPTY_NODE_ARRAY_LIST) {
                childNodeOidTypeList = new NodeArrayList(INITIAL_NODE_LIST_SIZE);
            }
            childNodeOidTypeList.add(lNewChildOid, (byte) lNewChildNodeType);

            // notify the child that its parent may have changed.
            final PChildNodeData lChildNodeData = pContext
                    .getNewChild()
                    .getNodeData();
            // The copy constructor shares the CompleteOid with the child's current info. This
            // snapshot keeps the old parent only while that CompleteOid is not modified in place.
            final StructuralInfo lPreviousStructuralInfo = new StructuralInfo(lChildNodeData.getStructuralInfo());

            // change child's structural info
            final long lChildOid = pContext.getNewChild().getOid();
            // The child's info is replaced before the old parent is looked up, which is why the
            // old parent oid is taken from the snapshot above.
            lChildNodeData.setStructuralInfo(pContext.getNewStructuralInfo());
            pContext.getNewChild().setDocumentOid(pContext.getNewStructuralInfo().getDocumentOid());
            // This counts the same bytes as addChild does for one oid and one type byte.
            byteCount += getChildByteCount(lChildOid);

            // remove the child from its previous parent's child list
            if (lPreviousStructuralInfo.isParentOidValid() &&
                    !lPreviousStructuralInfo.equals(pContext.getNewStructuralInfo())) {
                // remove from old parent
                final PParentNodeData lOldParent = (PParentNodeData) getDataServer()
                        .getData(lPreviousStructuralInfo.getParentOid());
                // The old parent is detached only when the child had a valid parent and its
                // structural info actually differs. removeChildOid raises NOT_FOUND_ERR if the old
                // parent does not list the child.
                lOldParent.removeChildOid(lChildOid);
            }
        } else {
            // the node to append is one of this node's ancestors
            release();
            throw new DOMException(
                    DOMException.HIERARCHY_REQUEST_ERR,
                    "The node to append (" + lNewChildNode + ") is one of this node's (" + toString() + ") ancestors");
        }

        // release this node
        release();
    }

    /**
     * The child count prefix is counted only when the list is non-empty. The per-child bytes are
     * already in byteCount: the insert methods add them and removeChildOid subtracts them.
     */
    @Override
    public int getByteCount() throws PDOMException {
        int lByteCount = 0;
        if (childNodeOidTypeList.size() != 0) {
            lByteCount += VariableLengthNumber.getByteCount(childNodeOidTypeList.size());
        }
        lByteCount += super.getByteCount();
        return lByteCount;
    }

    /**
     * Returns a child from this node.
     * 
     * @param pIndex
     *        Index of the child to return.
     * 
     * @return The child node.
     */
    public final PNodeImpl getChild(final int pIndex) throws PDOMException {
        // The node type is taken from this parent's list, not from the child data.
        final long lChildOid = childNodeOidTypeList.getOid(pIndex);
        final PChildNodeData lChildData = getNodeDataFromCurrentPage(lChildOid);
        return getDataServer().getPNodeImpl(
                structuralInfo.getDocumentOid(),
                lChildOid,
                (short) childNodeOidTypeList.getType(pIndex),
                lChildData);
    }

    @Override
    public NodeList getChildNodes() throws PDOMException {
        final int lSize = childNodeOidTypeList.size();
        // Childless nodes return the shared EMPTY_NODE_LIST and allocate nothing.
        if (lSize == 0) {
            // optimization for the leafs
            return PNodeListImpl.EMPTY_NODE_LIST;
        }
        // A new list is built on every call. It reflects the children at call time, not later
        // insertions or removals.
        final PNodeListImpl lList = new PNodeListImpl(lSize);
        for (int i = 0; i < lSize; i++) {
            final long lChildOid = childNodeOidTypeList.getOid(i);
            final PChildNodeData lChildData = getNodeDataFromCurrentPage(lChildOid);
            final PNodeImpl lNode = getDataServer().getPNodeImpl(
                    structuralInfo.getDocumentOid(),
                    lChildOid,
                    (short) childNodeOidTypeList.getType(i),
                    lChildData);
            lList.add(lNode);
        }
        return lList;
    }

    /**
     * @return The children of this node.
     */
    public final NodeArrayList getChildren() {
        // Returns the live list, which may be the shared empty sentinel. Callers must not modify
        // it.
        return childNodeOidTypeList;
    }

    /**
     * @return The number of children this node contains.
     */
    public final int getChildrenCount() {
        return childNodeOidTypeList.size();
    }

    /**
     * @return The node type of the children at pos
     */
    public final short getChildType(final int pPosition) {
        return (short) childNodeOidTypeList.getType(pPosition);
    }

    /**
     * @see org.w3c.dom.Node#getFirstChild()
     */
    @Override
    public final PNodeImpl getFirstChild() throws PDOMException {
        PNodeImpl lChild = null;
        // Returns null when there are no children.
        if (childNodeOidTypeList.size() > 0) {
            final long lChildOid = childNodeOidTypeList.getOid(0);
            final PChildNodeData lChildData = getNodeDataFromCurrentPage(lChildOid);
            lChild = getDataServer().getPNodeImpl(
                    structuralInfo.getDocumentOid(),
                    lChildOid,
                    (short) childNodeOidTypeList.getType(0),
                    lChildData);
        }
        return lChild;
    }

    /**
     * @see org.w3c.dom.Node#getLastChild()
     */
    @Override
    public final PNodeImpl getLastChild() throws PDOMException {
        PNodeImpl lChild = null;
        if (childNodeOidTypeList.size() != 0) {
            final long lChildOid = childNodeOidTypeList.getOid(childNodeOidTypeList.size() - 1);
            // Unlike getFirstChild, the child data is fetched through the data server, and its
            // position is then set to the last index.
            final PChildNodeData lChildData = (PChildNodeData) getDataServer().getData(lChildOid);

            lChild = getDataServer().getPNodeImpl(
                    structuralInfo.getDocumentOid(),
                    lChildOid,
                    (short) childNodeOidTypeList.getType(childNodeOidTypeList.size() - 1),
                    lChildData);
            // Setting the correct position in the corresponding PChildNodeData
            lChildData.setPosition(childNodeOidTypeList.size() - 1);
        }

        return lChild;
    }

    /**
     * @return Reference to other objects. Example: element reference in a list
     *         of attributes, node references in the containing document.
     */
    public final long getOid() {
        return oid;
    }

    //
    // Exported functionality.
    //

    /**
     * @see org.w3c.dom.Node#hasChildNodes()
     */
    @Override
    public final boolean hasChildNodes() {
        return childNodeOidTypeList.size() != 0;
    }

    /**
     * Inserts a child before a reference child.
     * 
     * @param pContext
     *        The insertion context.
     * 
     * @throws PDOMException
     *         If a problem occurs during the insertion.
     * 
     * @throws DOMException
     *         <ul>
     *         <li>NOT_SUPPORTED_ERR: Raised if the newChild node is of a type
     *         that can not be inserted.
     *         <li>HIERARCHY_REQUEST_ERR: Raised if the node to insert is one of
     *         this node's ancestors.
     *         <li>NOT_FOUND_ERR: Raised if refChild is not a child of this
     *         node.
     *         <ul>
     */
    public void insertBefore(final NodeInsertionContext pContext) throws PDOMException {

        // check node type
        final short lNewChildNodeType = pContext.getNewChild().getNodeType();
        // The accepted types are the same as in appendChild, but a rejected type raises
        // NOT_SUPPORTED_ERR here.
        if ((lNewChildNodeType != Node.ELEMENT_NODE) &&
            (lNewChildNodeType != Node.PROCESSING_INSTRUCTION_NODE) &&
                (lNewChildNodeType != Node.COMMENT_NODE) &&
                (lNewChildNodeType != Node.TEXT_NODE) &&
                (lNewChildNodeType != Node.CDATA_SECTION_NODE)) {
            throw new DOMException(
                    DOMException.NOT_SUPPORTED_ERR,
                    "Can not insert " + PNodeImpl.nodeTypeName(lNewChildNodeType) + " nodes");
        }

        // hold this node, to optimize the release() method.
        hold();

        final long lNewChildOid = pContext.getNewChild().getOid();

        // compute the new parent Oid
        final StructuralInfo lNewChildStructuralInfo = pContext.getNewStructuralInfo();

        // get the reference child Oid
        final long lReferenceChildOid = pContext.getReferenceChild().getOid();

        // check again for a cyclic reference
        if (structuralInfo.isParentOidValid() &&
                (!structuralInfo.isParentOidValid() || isAncestorOf(
                        lNewChildOid,
                        lNewChildStructuralInfo.getParentOid()))) {
            // cycle
            release();
            throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "The node to append is one of this node's ancestors");
        }

        // get the index of the reference child
        final int lReferenceChildIndex = childNodeOidTypeList.indexOf(lReferenceChildOid);
        // A reference child that is not in this list aborts the insertion before the list is
        // touched.
        if (lReferenceChildIndex == -1) {
            release();
            throw new DOMException(
                    DOMException.NOT_FOUND_ERR,
                    "The reference child (" + pContext.getReferenceChild() +
                            ") could not be found in the child list of this node (" + toString() + ")");
        }

        // insert the new reference into the list of children
        if (childNodeOidTypeList == NodeArrayList.EMPTY_NODE_ARRAY_LIST) {
            childNodeOidTypeList = new NodeArrayList(lReferenceChildIndex);
        }
        // The new child takes the reference child's index, so the reference child and everything
        // after it shift one place right. For example, [a, b, c] with reference b (index 1)
        // becomes [a, new, b, c].
        childNodeOidTypeList.add(lReferenceChildIndex, lNewChildOid, (byte) lNewChildNodeType);

        // set the new document Oid for the whole inserted sub-tree
        pContext.getNewChild().setDocumentOid(lNewChildStructuralInfo.getDocumentOid());

        // change the structural info on the new child node
        pContext.getNewChild().getNodeData().setStructuralInfo(lNewChildStructuralInfo);

        // update this node contained byte count
        byteCount += getChildByteCount(lNewChildOid);

        // mark this data as changed
        setHasChanged();

        // release this node
        release();
    }

    /**
     * Remove a child from a parent, given its node.
     * 
     * @throws PDOMException
     *         Throwed when problems occurres during the removal.
     */
    public void removeChild(final PNodeImpl xmlDOMNode) throws PDOMException {
        // Both this node and the child data are held while the child is unlinked. The oid is
        // removed from the list first, so a node that is not a child raises NOT_FOUND_ERR before
        // its stored record is removed.
        hold();
        final long childOid = xmlDOMNode.getOid();
        final PChildNodeData childNodeData = getNodeData(childOid);
        childNodeData.hold();
        removeChildOid(childOid);
        // Removes the child's stored record from the page that holds it.
        childNodeData.dataPage.remove(childOid);
        childNodeData.release();
        release();
    }

    /**
     * Sets the oid reference for this node.
     * 
     * @param pOid
     *        The new oid reference.
     */
    public void setOid(final long pOid) {
        oid = pOid;
    }

    @Override
    public String toString() {
        return super.toString() + " oid=" + oid;
    }

    //
    // Internal methods.
    //

    /**
     * Returns the number of bytes needed to persist a child oid.
     * 
     * @param aChildOid
     *        The child oid whose is wanted to know the number of bytes needed
     *        to write it.
     * @return The number of bytes.
     */
    protected long getChildByteCount(final long aChildOid) {
        // This must match the encoding used by writeChildOid. Subclasses that override the oid
        // read/write methods need to keep this count consistent with them.
        return VariableLengthNumber.getByteCount(aChildOid) + CHILD_BYTE_SIZE;
    }

    /**
     * Reads child nodes from a buffer.
     * 
     * @param pByteBuffer
     *        The buffer to read the child nodes from.
     * @return The number of bytes read after the child count.
     */
    protected final int readChildNodes(final ByteBuffer pByteBuffer) {
        // The layout is the child count, then all oids, then all type bytes (one each). The start
        // position is taken after the count, so the returned size excludes the count prefix. For
        // example, 3 children whose oids take 2 bytes each return 3*2 + 3 = 9.
        int lReadCount = VariableLengthNumber.readInt(pByteBuffer);
        final int lStartPosition = pByteBuffer.position();

        // read child nodes
        if (lReadCount > 0) {
            final long[] lOids = new long[lReadCount];

            // read oids
            for (int i = 0; i < lReadCount; i++) {
                lOids[i] = readChildOid(pByteBuffer);
            }

            // read node types
            final byte[] lNodeTypes = new byte[lReadCount];
            // The types are read as one block after all the oids, mirroring writeChildNodes.
            pByteBuffer.get(lNodeTypes);

            // The shared sentinel is replaced by a new list. An existing list has its contents
            // replaced instead.
            if ((childNodeOidTypeList == NodeArrayList.EMPTY_NODE_ARRAY_LIST) && (lOids.length > 0)) {
                childNodeOidTypeList = new NodeArrayList(lOids, lNodeTypes);
            } else {
                childNodeOidTypeList.set(lOids, lNodeTypes);
            }
        }

        lReadCount = pByteBuffer.position() - lStartPosition;
        return lReadCount;
    }

    /**
     * Reads a child oid.
     * 
     * @param aByteBuffer
     *        The buffer to read the oid from.
     * @return The oid value.
     */
    protected long readChildOid(final ByteBuffer aByteBuffer) {
        return VariableLengthNumber.read(aByteBuffer);
    }

    /**
     * Writes child nodes into a buffer. The child quantity is written first,
     * then the oid values, and then the node types.
     * 
     * @param pByteBuffer
     *        The buffer to write the nodes into.
     * @throws PDOMException
     *         If the child nodes could not be written.
     */
    protected final void writeChildNodes(final ByteBuffer pByteBuffer) throws PDOMException {
        // write child node quantity
        final int lSize = childNodeOidTypeList.size();
        try {
            // The count is always written, including zero, so readChildNodes can always read it
            // first.
            VariableLengthNumber.write(pByteBuffer, lSize);
        } catch (final IOException e) {
            throw new PDOMException(
                    mContext.getUri(),
                    ExceptionSource.CAUSE.PERSISTENCY,
                    "Could not write a variable length int",
                    e);
        }

        // Oids are written before types. This order must match readChildNodes.
        if (lSize > 0) {
            // write oids
            for (int i = 0; i < lSize; i++) {
                writeChildOid(pByteBuffer, childNodeOidTypeList.getOid(i));
            }
            // write node types
            for (int i = 0; i < lSize; i++) {
                pByteBuffer.put(childNodeOidTypeList.getType(i));
            }
        }
    }

    /**
     * Write the oid of a child.
     * 
     * @param aByteBuffer
     *        The buffer to write the child oid into.
     * @param aChildOid
     *        The child oid to write.
     * @throws PDOMException
     *         If the oid could not be written.
     */
    protected void writeChildOid(final ByteBuffer aByteBuffer, final long aChildOid) throws PDOMException {

        try {
            // Write failures surface as a PDOMException with the PERSISTENCY cause.
            VariableLengthNumber.write(aByteBuffer, aChildOid);
        } catch (final IOException e) {
            throw new PDOMException(
                    mContext.getUri(),
                    ExceptionSource.CAUSE.PERSISTENCY,
                    "Could not write a variable length int",
                    e);
        }
    }

    /**
     * Returns <code>true</code> if the candidate oid is an ancestor of the
     * current parent oid.
     * 
     * @param aCandidateOid
     *        The oid of the candidate.
     * @param aChildOid
     *        The oid of the current parent, by default the oid of this node.
     * @return <code>true</code> if the candidate oid is an ancestor of this
     *         node.
     */
    private boolean isAncestorOf(final long aCandidateOid, final long aChildOid) {
        boolean lFound = false;

        // Reaching the document oid ends the search with false, unless the candidate is the
        // document itself.
        if ((aCandidateOid == structuralInfo.getDocumentOid()) || (aChildOid != structuralInfo.getDocumentOid())) {
            // A candidate equal to the oid being checked counts as found, so a node is treated as
            // its own ancestor.
            if (aCandidateOid == aChildOid) {
                // the candidate is an ancestor (or the node itself)
                lFound = true;
            } else if (structuralInfo.getParentOid() == aChildOid) {
                // the candidate is not an ancestor of this node
                lFound = false;
            } else {
                // continue to research
                lFound = isAncestorOf(aCandidateOid, structuralInfo.getParentOid());
            }
        }

        return lFound;
    }

    /**
     * Removes an child from the children's list.
     * 
     * @param pChildOid
     *        The oid of the child to remove.
     * @throws DOMException
     *         If the child could not be found.
     */
    private final void removeChildOid(final long pChildOid) throws PDOMException {
        // indexOf finds the first occurrence, so only that entry is removed. If the oid is absent,
        // the list and byteCount are unchanged and NOT_FOUND_ERR is raised.
        final int lIndex = childNodeOidTypeList.indexOf(pChildOid);
        if (lIndex != -1) {
            // remove the oid from this node
            childNodeOidTypeList.remove(lIndex);

            // update this node contained byte count
            byteCount -= getChildByteCount(pChildOid);

            // mark this data as changed
            setHasChanged();
        } else {
            throw new DOMException(
                    DOMException.NOT_FOUND_ERR,
                    "Node oid " + pChildOid + " not found in the child list of this node (" + toString() + ")");
        }
    }
}
