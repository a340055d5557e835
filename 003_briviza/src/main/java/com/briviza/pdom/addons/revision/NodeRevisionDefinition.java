package com.briviza.pdom.addons.revision;

import com.briviza.pdom.ExceptionSource;
import com.briviza.pdom.PDOMException;
import com.briviza.pdom.configuration.enums.ERevisionMode;
import com.briviza.pdom.data.PElementData;
import com.briviza.pdom.ds.Context;
import com.briviza.pdom.impl.PElementImpl;
import com.briviza.pdom.impl.PNodeImpl;
import com.briviza.pdom.index.DocumentNodeIdentification;
import com.briviza.query.Axis;
import com.briviza.query.NodeIdentification;
import com.briviza.query.PathStep;
import com.briviza.query.XMLQueryException;
import com.briviza.query.XMLQueryHelper;
import com.briviza.query.context.NodeIdentificationRestriction;
import com.briviza.query.context.PathContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.DocumentTraversal;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.TreeWalker;

/**
 * Class for node revision definition
 * 
 */
public final class NodeRevisionDefinition extends RevisionDefinition {

    /**
     * Revision end tag
     */
    private final String revisionEnd;

    /**
     * Revision start tag
     */
    private final String revisionStart;

    /**
     * Constructor
     * 
     * @param pRevisionKey
     *            The revision key
     * @param pRevisionStart
     *            The revision start tag
     * @param pRevisionEnd
     *            The revision end tag
     * @throws PDOMException
     *             when revision tags are null or empty or when start and end
     *             tags are equal
     */
    public NodeRevisionDefinition(final String pRevisionKey,
            final String pRevisionStart, final String pRevisionEnd)
            throws PDOMException {
        super(pRevisionKey);

        // Tags must be non-empty and differ ignoring case; otherwise one element could both open
        // and close a revision.
        checkArguments(pRevisionStart, pRevisionEnd);

        this.revisionStart = pRevisionStart;
        this.revisionEnd = pRevisionEnd;
    }

    /**
     * Check if the node name equals the revision end tag
     * 
     * @param pNodeName
     *            Node name to check
     * @return true if the node name equals the revision end tag
     */
    public boolean equalsRevisionEnd(final String pNodeName) {
        // The match ignores case: "REV-END" matches "rev-end". The tree-marking code below
        // uses this same case-insensitive comparison.
        return revisionEnd.equalsIgnoreCase(pNodeName);
    }

    /**
     * Check if the node name equals the revision start tag
     * 
     * @param pNodeName
     *            Node name to check
     * @return true if the node name equals the revision start tag
     */
    public boolean equalsRevisionStart(final String pNodeName) {
        return revisionStart.equalsIgnoreCase(pNodeName);
    }

    /**
     * Get the revision end tag
     * 
     * @return revision end tag
     */
    public String getRevisionEnd() {
        return revisionEnd;
    }

    /**
     * @param pNodeName
     *            A node name which is not yet tested for being a revision tag
     * @return The revision key concerned by the node
     */
    @Override
    public String getRevisionKey(final String pNodeName) {
        String key = null;

        // Both the start tag and the end tag map to the same revision key.
        if (equalsRevisionStart(pNodeName) || equalsRevisionEnd(pNodeName)) {
            key = revisionKey;
        }
        return key;
    }

    /**
     * Get the revision start tag
     * 
     * @return revision start tag
     */
    public String getRevisionStart() {
        return revisionStart;
    }

    /**
     * Check if node's effectivity is revised
     * 
     * @param pNode
     *            Node to check
     * @return true if the node's effectivity is revised
     */
    public boolean isEffectivityRevised(final Node pNode) {
        // An empty child list gives item(-1), which is null in DOM, so the count is 0 and the node
        // is not revised.
        final NodeList childNodes = pNode.getChildNodes();
        final Node lastNode = childNodes.item(childNodes.getLength() - 1);
        // Counting starts from the last child, which counts itself when it is an element.
        final int revisionCount = countRevisionCouplesPrecedingNode(lastNode,
                true);
        boolean isRevised = false;
        // An odd number of start/end couples counts as revised: 1 or 3 gives true, 0 or 2 gives
        // false.
        if (revisionCount % 2 == 1) {
            isRevised = true;
        }
        return isRevised;
    }

    /**
     * Check if node's sub-effectivity is revised
     * 
     * @param pNode
     *            Node to check
     * @return true if the node's sub-effectivity is revised
     */
    public boolean isSubEffectivityRevised(final Node pNode) {
        // pNode itself is excluded; counting starts from the element before it.
        final int revisionCount = countRevisionCouplesPrecedingNode(pNode,
                false);
        boolean isRevised = false;
        if (revisionCount % 2 == 1) {
            isRevised = true;
        }
        return isRevised;
    }

    /**
     * Process the revision information for a specific end element; end tags
     * are handled in {@link #processRevisionForStartElement}
     * 
     * @param pElementData
     *            The PElementData to process for a revision
     * @param pContextId
     *            The context ID
     * @throws PDOMException
     */
    @Override
    public void processRevisionForEndElement(
            final PElementData pElementData, final String pContextId) throws PDOMException {
    }

    /**
     * Process the revision information for a specific start element
     * 
     * @param pElementData
     *            The PElementData to process for a revision
     * @param pContextId
     *            The context ID
     * @throws PDOMException
     */
    @Override
    public void processRevisionForStartElement(
            final PElementData pElementData, final String pContextId)
            throws PDOMException {
        if (null != pElementData) {
            final String nodeName = pElementData.getNodeName();

            // Start and end cannot both match because the constructor rejects equal tags. The end
            // tag is counted when its element starts, and processRevisionForEndElement does
            // nothing, so each marker element is counted once.
            if (equalsRevisionStart(nodeName)) {
                // one revision has been opened
                incrementConsistency(pContextId);
                incrementOpenRevision(pContextId);
            } else {
                if (equalsRevisionEnd(nodeName)) {
                    // one revision has been closed
                    decrementConsistency(pContextId);
                    decrementOpenRevision(pContextId);
                }
            }
        }
    }

    /**
     * Process a revision for a tree
     * 
     * @param pNode
     *            Root node
     * @param pContext
     *            Current context
     * @throws PDOMException
     */
    @Override
    public void processRevisionForTree(final Node pNode,
            final Context pContext) throws PDOMException {
        try {
            // A node without children is handled through processRevisionForNode on its own.
            if (pNode.hasChildNodes()) {
                // Rooted at the owner document so previousNode reaches the node just before pNode.
                TreeWalker tw = ((org.w3c.dom.traversal.DocumentTraversal) pContext
                        .getDataServer().getVolatileDocument())
                        .createTreeWalker(pNode.getOwnerDocument(),
                                NodeFilter.SHOW_ALL, null, false);
                tw.setCurrentNode(pNode);

                // Precondition: the preceding node exists and holds a Boolean under revisionKey;
                // otherwise unboxing throws NullPointerException.
                final boolean isRevised = (Boolean) tw.previousNode()
                        .getUserData(revisionKey);

                // If the preceding node is revised, the whole inserted subtree continues that
                // revision.
                if (isRevised) {
                    // Rooted at pNode so nextNode walks pNode and its descendants in document
                    // order.
                    tw = ((org.w3c.dom.traversal.DocumentTraversal) pContext
                            .getDataServer().getVolatileDocument())
                            .createTreeWalker(pNode, NodeFilter.SHOW_ALL, null,
                                    false);

                    final Node idNode = tw.getCurrentNode();
                    final DocumentNodeIdentification initialRoot = (DocumentNodeIdentification) pNode
                            .getFeature(
                                    "+"
                                            + XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME,
                                    null);

                    Node currentNode = idNode;
                    while (currentNode != null) {
                        final DocumentNodeIdentification currentId = (DocumentNodeIdentification) currentNode
                                .getFeature(
                                        "+"
                                                + XMLQueryHelper.NODE_IDENTIFICATION_FEATURE_NAME,
                                        null);
                        // stop once the walk leaves the subtree of the initial root
                        if (currentId != null
                                && !currentId.isDescendantOf(initialRoot)
                                && !currentId.equals(initialRoot)) {
                            break;
                        }
                        // End-tag elements are marked not revised and all other nodes revised. The
                        // name test ignores case, through equalsRevisionEnd.
                        if (!equalsRevisionEnd(currentNode.getNodeName())) {
                            markRevisionForNode(
                                    ((PNodeImpl) currentNode)
                                            .getOid(), true,
                                    pContext);
                        } else {
                            markRevisionForNode(
                                    ((PNodeImpl) currentNode)
                                            .getOid(), false,
                                    pContext);
                        }
                        currentNode = tw.nextNode();
                    }
                }
                /*
                 * the subtree may contain revision marks which are not
                 * triggered from the preceding node
                 */
                else {
                    // Finding marks inside the subtree needs a structural-index query, so without
                    // that index this fails with a usage error.
                    if (!pContext.isStructuralIndexed()) {
                        throw new PDOMException(pContext.getUri(),
                                ExceptionSource.CAUSE.USAGE,
                                "The PDOM has to be structural indexed to be able to find revision marks inside inserted document fragment");

                    } else {
                        // get end revision
                        final PathContext path = new PathContext(
                                Collections.singletonList(new PathStep(
                                        Axis.DESCENDANT_OR_SELF, null,
                                        revisionEnd)));
                        // restrict the search of revisions relatively to the
                        // node
                        final NodeIdentification nodeId = pContext
                                .getXmlQueryHelper(pNode.getOwnerDocument())
                                .nodeToNodeIdentification(pNode);
                        // The restriction list holds only pNode's id, limiting the
                        // descendant-or-self search to pNode and its subtree.
                        final List<NodeIdentification> idList = new ArrayList<>();
                        idList.add(nodeId);

                        // add the restriction
                        path.getRestrictions().add(
                                new NodeIdentificationRestriction(
                                        Axis.DESCENDANT_OR_SELF, idList
                                                .iterator()));

                        // Yields the identification of each end-tag element inside the subtree.
                        final Iterator<?> endRevision = pContext
                                .getXmlQueryHelper(pNode.getOwnerDocument())
                                .getNodeIdentifications(path);

                        if (endRevision.hasNext()) {

                            while (endRevision.hasNext()) {
                                final NodeIdentification currentId1 = (NodeIdentification) endRevision
                                        .next();
                                final Node node1 = pContext
                                        .getXmlQueryHelper(
                                                pNode.getOwnerDocument())
                                        .nodeIdentificationToNode(currentId1);

                                // Each end tag found marks nodes backwards up to its matching
                                // start tag.
                                processRevisionForNode(node1, pContext);
                            }
                        }
                    }
                }
            } else {
                processRevisionForNode(pNode, pContext);
            }
        } catch (final XMLQueryException e) {
            // Query failures are rethrown as a usage PDOMException with the original exception as
            // cause.
            throw new PDOMException(ExceptionSource.CAUSE.USAGE,
                    "Problems during revisions marking", e);
        }
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();

        // Serialised as "NODE;key;start;end", for example "NODE;r1;rs;re".
        stringBuilder.append(ERevisionMode.NODE.name());
        stringBuilder.append(";");

        stringBuilder.append(this.revisionKey);
        stringBuilder.append(";");

        stringBuilder.append(this.revisionStart);
        stringBuilder.append(";");

        stringBuilder.append(this.revisionEnd);

        return stringBuilder.toString();
    }

    /**
     * Check all the arguments for constructor
     * 
     * @param pRevisionStart
     *            The revision start tag
     * @param pRevisionEnd
     *            The revision end tag
     * @throws PDOMException
     *             when revision tags are null or empty or when start and end
     *             tags are equal
     */
    private void checkArguments(final String pRevisionStart,
            final String pRevisionEnd) throws PDOMException {
        if (null == pRevisionStart || pRevisionStart.equals("")) {
            throw new PDOMException(ExceptionSource.CAUSE.USAGE,
                    "Revision start tag cannot be null nor empty");
        } else {
            if (null == pRevisionEnd || pRevisionEnd.equals("")) {
                throw new PDOMException(ExceptionSource.CAUSE.USAGE,
                        "Revision end tag cannot be null nor empty");
            } else {
                // Equality is tested ignoring case, matching equalsRevisionStart and
                // equalsRevisionEnd.
                if (pRevisionStart.equalsIgnoreCase(pRevisionEnd)) {
                    throw new PDOMException(ExceptionSource.CAUSE.USAGE,
                            "Revision start tag and revision end tag must be different");
                }
            }
        }
    }

    /**
     * Count preceding revision couples of a node
     * 
     * @param pNode
     *            Node to count
     * @param pIsReference
     *            Include reference node in count if true
     * @return count of preceding revision couples of a node
     */
    private final int countRevisionCouplesPrecedingNode(Node pNode,
            boolean pIsReference) {
        short counter = 0;
        Node secondNode = null;

        while (null != pNode) {
            Node firstNode = null;
            // Only on the first pass, and only if pNode is an element, does pNode itself count as
            // the first candidate; otherwise the element before it is used.
            if (pIsReference && pNode instanceof PElementImpl) {
                firstNode = pNode;
            } else {
                firstNode = PNodeImpl.class.cast(pNode)
                        .getPreviousElement();
            }
            if (null != firstNode) {
                // The pair is read backwards: firstNode must be an end tag and secondNode, the
                // element before it, a start tag.
                secondNode = PNodeImpl.class.cast(firstNode)
                        .getPreviousElement();
            } else {
                secondNode = null;
            }
            // The reference node is included in the first pair only.
            if (pIsReference) {
                pIsReference = false;
            }
            // The walk stops at the first pair that is not start-then-end. A missing element makes
            // pNode null below and ends the loop.
            if (null != firstNode && null != secondNode) {
                if (equalsRevisionEnd(firstNode.getNodeName())
                        && (equalsRevisionStart(secondNode.getNodeName()))) {
                    counter++;
                } else {
                    break;
                }
            }
            // Steps back two elements. With elements S E S E X and pNode X (reference false), two
            // couples are counted before the walk runs out.
            pNode = secondNode;
        }
        return counter;
    }

    /**
     * Private method to process a revision for a given node recursively with
     * previous element
     * 
     * @param pNode
     *            Node to process
     * @param pContext
     *            Current context
     * @throws PDOMException
     */
    private void processRevisionForNode(final Node pNode,
            final Context pContext) throws PDOMException {
        final String currentNodeName = pNode.getNodeName();
        // An end-tag element marks everything before it back to its start tag; the end node itself
        // is not marked here.
        if (pNode.getNodeType() == Node.ELEMENT_NODE
                && equalsRevisionEnd(currentNodeName)) {
            TreeWalker previousTw = ((org.w3c.dom.traversal.DocumentTraversal) pContext
                    .getDataServer().getVolatileDocument()).createTreeWalker(
                    pNode.getOwnerDocument(), NodeFilter.SHOW_ALL, null, false);
            previousTw.setCurrentNode(pNode);
            // previousNode moves in reverse document order, which also reaches ancestors, so they
            // are marked too.
            Node previousNode = previousTw.previousNode();

            boolean revisionStartMet = false;
            // The loop stops only after the start tag is marked, or at the start of the document
            // if no start tag precedes.
            while (null != previousNode && !revisionStartMet) {
                final String nodeName = previousNode.getNodeName();
                if (equalsRevisionStart(nodeName)) {
                    revisionStartMet = true;
                }
                markRevisionForNode(
                        ((PNodeImpl) previousNode).getOid(), true,
                        pContext);
                previousNode = previousTw.previousNode();
            }
        } else {
            // Any other node inherits the flag of the node just before it; only true is
            // propagated, never false.
            TreeWalker previousTw = ((org.w3c.dom.traversal.DocumentTraversal) pContext
                    .getDataServer().getVolatileDocument()).createTreeWalker(
                    pNode.getOwnerDocument(), NodeFilter.SHOW_ALL, null, false);
            previousTw.setCurrentNode(pNode);
            final Node previousNode = previousTw.previousNode();
            if (null != previousNode) {
                // Precondition: the preceding node holds a Boolean under revisionKey; otherwise
                // unboxing throws NullPointerException.
                final boolean isRevised = (Boolean) previousNode
                        .getUserData(revisionKey);
                if (isRevised) {
                    markRevisionForNode(((PNodeImpl) pNode).getOid(),
                            isRevised, pContext);
                }
            }
        }

    }
}
