/*
 * Walks a DOM subtree in document order under a whatToShow mask and a NodeFilter, and offers that
 * walk both as a TreeWalker and as a NodeIterator. The navigation methods nextNode, nextSibling
 * and previousNode work from the current node held by the Xerces base class: each finds a target
 * through the package-level helpers and then moves the current node to it. The helpers
 * getFirstChild, getLastChild, getNextSibling, getPreviousSibling and getParentNode run acceptNode
 * on each candidate. A skipped node is looked through, so its children take its place, while a
 * rejected node is dropped along with its whole subtree. Searches stop at the walker root or at a
 * given bounding node.
 */
package com.briviza.pdom.tools;

import java.lang.reflect.Field;

import org.apache.xerces.dom.TreeWalkerImpl;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Tree walker that can also be used as a node iterator.<br>
 * It provides its own implementation of:
 * <ul>
 * <li>a valid acceptNode implementation</li>
 * <li>all methods that invoke acceptNode</li>
 * </ul>
 */
public class PTreeWalkerImpl
        extends TreeWalkerImpl
        implements NodeIterator
{

    /**
     * Filter that acceptNode consults once a node has passed the whatToShow mask; null means the
     * mask alone decides.
     */
    private final NodeFilter mNodeFilter;

    /**
     * Accepts every node. It is the default filter for the three-argument constructor, and it also
     * serves as the receiver object in the reflective static-field reads below.
     */
    public static final NodeFilter ACCEPT_ALL_FILTER = new NodeFilter() {

        public short acceptNode(Node aAnyNode)
        {
            return FILTER_ACCEPT;
        }

    };

    /**
     * With this constructor mNodeFilter is never null, so acceptNode always reaches the filter
     * branch, and that branch accepts any node the mask shows.
     */
    public PTreeWalkerImpl(Node aRoot, int aWhatToShow, boolean aEntityReferenceExpansion)
    {
        super(aRoot, aWhatToShow, ACCEPT_ALL_FILTER, aEntityReferenceExpansion);
        mNodeFilter = ACCEPT_ALL_FILTER;
    }

    /**
     * aNodeFilter may be null; acceptNode then falls back to the whatToShow mask alone.
     */
    public PTreeWalkerImpl(Node aRoot, int aWhatToShow, NodeFilter aNodeFilter, boolean aEntityReferenceExpansion)
    {
        super(aRoot, aWhatToShow, aNodeFilter, aEntityReferenceExpansion);
        mNodeFilter = aNodeFilter;
    }

    /**
     * Maps a mask value back to its constant name by scanning NodeFilter's public fields; for
     * example, 4 gives SHOW_TEXT. The SHOW_ prefix test keeps FILTER_ACCEPT, which also equals 1,
     * from matching in place of SHOW_ELEMENT.
     */
    public static String getWhatToShow(int aNodeFilterCode) throws NoSuchFieldException
    {
        Field[] iFields = NodeFilter.class.getFields();
        for (int iFieldIndex = 0; iFieldIndex < iFields.length; iFieldIndex++)
            try
            {
                // The field is static, so the instance passed to getInt is ignored. A field whose
                // value can't be read as an int is caught below and passed over.
                if (iFields[iFieldIndex].getInt(ACCEPT_ALL_FILTER) == aNodeFilterCode && iFields[iFieldIndex].getName().startsWith("SHOW_"))
                    return iFields[iFieldIndex].getName();
            }
            catch (IllegalAccessException e)
            {
            }
            catch (IllegalArgumentException e)
            {
            }
        // Reached when no SHOW_ constant has the given value, for example 0.
        throw new NoSuchFieldException("There is no field which value is " + aNodeFilterCode);
    }

    /**
     * Reverse lookup by exact constant name; for example, "SHOW_ELEMENT" gives 1. An unknown name
     * throws NoSuchFieldException.
     */
    public static int getWhatToShow(String aNodeFilterName) throws SecurityException,
            NoSuchFieldException,
            IllegalAccessException,
            IllegalArgumentException
    {
        return NodeFilter.class.getField(aNodeFilterName).getInt(ACCEPT_ALL_FILTER);
    }

    /**
     * use other implemented methods instead
     */
    public void detach()
    {
    }

    /**
     * Pre-order step: first the first visible child, then the next visible sibling, then the next
     * sibling of the nearest visible ancestor that has one. Returns null and leaves the current
     * node in place once the walk passes the last node under the root.
     */
    public Node nextNode() throws DOMException
    {
        if (getCurrentNode() == null)
            return null;
        Node iResult = getFirstChild(getCurrentNode());
        if (iResult != null)
        {
            setCurrentNode(iResult);
            return iResult;
        }
        iResult = this.getNextSibling(this.getCurrentNode());
        if (iResult != null)
        {
            setCurrentNode(iResult);
            return iResult;
        }
        // getParentNode stops at the root, so this climb never leaves the walker's subtree.
        Node parent = this.getParentNode(this.getCurrentNode());
        while (parent != null)
        {
            iResult = this.getNextSibling(parent);
            if (iResult != null)
            {
                setCurrentNode(iResult);
                return iResult;
            }
            else
                parent = this.getParentNode(parent);
        }
        return null;
    }

    /**
     * Moves only when a visible next sibling exists; on null the current node stays unchanged.
     */
    public Node nextSibling()
    {
        if (getCurrentNode() == null)
            return null;

        Node node = this.getNextSibling(this.getCurrentNode());
        if (node != null)
            setCurrentNode(node);
        return node;
    }

    /**
     * Reverse pre-order step: the deepest last descendant of the previous visible sibling, or else
     * the visible parent when no previous sibling exists.
     */
    public Node previousNode()
    {
        if (getCurrentNode() == null)
            return null;
        Node iResult = this.getPreviousSibling(getCurrentNode());
        if (iResult == null)
        {
            iResult = this.getParentNode(getCurrentNode());
            if (iResult != null)
            {
                setCurrentNode(iResult);
                return getCurrentNode();
            }
            else
                return null;
        }
        else
        {
            // Descend to the deepest last child of the previous sibling
            Node lChild = this.getLastChild(iResult);

            // prev starts as the previous sibling's last child and follows last children down
            // until none is left; if the sibling has no visible last child, prev stays null.
            Node prev = lChild;
            while (lChild != null)
            {
                prev = lChild;
                lChild = this.getLastChild(prev);
            }

            lChild = prev;
            if (lChild != null)
            {
                setCurrentNode(lChild);
                return getCurrentNode();
            }
            else
            {
                // The previous sibling has no visible children, so the sibling itself is the
                // previous node.
                setCurrentNode(iResult);
                return getCurrentNode();
            }
        }
    }

    /**
     * @param aNode
     * @return The decision on how to handle this node. One of FILTER_ACCEPT, FILTER_REJECT, or FILTER_SKIP.
     */
    short acceptNode(Node aNode)
    {
        // The mask bit for a node is 1 << (nodeType - 1). An element (type 1) tests bit 0x1, and a
        // text node (type 3) tests 0x4. A node hidden by the mask counts as FILTER_SKIP, so its
        // children can still be shown.
        if (mNodeFilter == null)
            return ((getWhatToShow() & (1 << (aNode.getNodeType() - 1))) != 0) ? NodeFilter.FILTER_ACCEPT : NodeFilter.FILTER_SKIP;
        else if ((getWhatToShow() & (1 << (aNode.getNodeType() - 1))) != 0)
            return mNodeFilter.acceptNode(aNode);
        else
            return NodeFilter.FILTER_SKIP;
    }

    Node getFirstChild(Node currentNode) throws DOMException
    {
        if (currentNode == null)
            return null;

        // An entity reference without expansion is treated as childless.
        if (!getExpandEntityReferences() && (currentNode.getNodeType() == Node.ENTITY_REFERENCE_NODE))
            return null;

        Node newNode = currentNode.getFirstChild();
        if (newNode == null)
            return null;

        // On FILTER_SKIP the skipped child's own first visible child stands in for it. On
        // FILTER_REJECT the subtree is pruned and the search goes on to siblings, bounded by
        // currentNode so it can't climb above it.
        int accept = acceptNode(newNode);
        if (accept == NodeFilter.FILTER_ACCEPT)
            return newNode;
        else if (accept == NodeFilter.FILTER_SKIP)
        {
            if (newNode.hasChildNodes())
            {
                Node fChild = getFirstChild(newNode);
                if (fChild == null)
                    return getNextSibling(newNode, currentNode);
                else
                    return fChild;
            }
            else
                return getNextSibling(newNode, currentNode);
        }
        else
            // FILTER_REJECT
            return getNextSibling(newNode, currentNode);
    }

    Node getLastChild(Node aNode)
    {
        if (aNode == null)
            return null;

        // Mirrors getFirstChild, working from the last child toward earlier siblings.
        if (!getExpandEntityReferences() && (aNode.getNodeType() == Node.ENTITY_REFERENCE_NODE))
            return null;

        Node newNode = aNode.getLastChild();
        if (newNode == null)
            return null;
        int iAccept = acceptNode(newNode);
        if (iAccept == NodeFilter.FILTER_ACCEPT)
            return newNode;
        else if (iAccept == NodeFilter.FILTER_SKIP)
        {
            if (newNode.hasChildNodes())
            {
                Node lChild = this.getLastChild(newNode);
                if (lChild == null)
                    return this.getPreviousSibling(newNode, aNode);
                else
                    return lChild;
            }
            else
                return this.getPreviousSibling(newNode, aNode);
        }
        else
            return this.getPreviousSibling(newNode, aNode);
    }

    /**
     * Sibling search bounded by the walker root.
     */
    Node getNextSibling(Node aNode)
    {
        return getNextSibling(aNode, this.getRoot());
    }

    Node getNextSibling(Node aNode, Node aRootNodeToIterateWithin) throws DOMException
    {
        if (aNode == null || aNode.isSameNode(aRootNodeToIterateWithin))
            return null;

        // With no DOM sibling, the search climbs to the parent. It keeps going only if that parent
        // is skipped, because a skipped parent's children count as siblings of the parent's own
        // siblings. An accepted or rejected parent ends the search with null.
        Node newNode = aNode.getNextSibling();
        if (newNode == null)
        {
            newNode = aNode.getParentNode();
            if (newNode == null || newNode.isSameNode(aRootNodeToIterateWithin))
                return null;

            int parentAccept = acceptNode(newNode);
            if (parentAccept == NodeFilter.FILTER_SKIP)
                return getNextSibling(newNode, aRootNodeToIterateWithin);
            else
                return null;
        }

        int iAccept = acceptNode(newNode);
        if (iAccept == NodeFilter.FILTER_ACCEPT)
            return newNode;
        else if (iAccept == NodeFilter.FILTER_SKIP)
        {
            // A skipped sibling is looked through: its first visible child is returned, or, if it
            // has none, the search moves on past it.
            Node fChild = this.getFirstChild(newNode);
            if (fChild == null)
                return getNextSibling(newNode, aRootNodeToIterateWithin);
            else
                return fChild;
        }
        else
            // FILTER_REJECT
            return getNextSibling(newNode, aRootNodeToIterateWithin);
    }

    /**
     * Climbs until it finds an accepted ancestor, passing over both skipped and rejected ones. It
     * returns null at the walker root or at a node with no parent.
     */
    Node getParentNode(Node aNode)
    {
        if (aNode == null || aNode == this.getRoot())
            return null;

        Node newNode = aNode.getParentNode();
        if (newNode == null)
            return null;

        int iAccept = acceptNode(newNode);
        if (iAccept == NodeFilter.FILTER_ACCEPT)
            return newNode;

        return getParentNode(newNode);
    }

    /**
     * Backward sibling search bounded by the walker root.
     */
    Node getPreviousSibling(Node aNode)
    {
        return this.getPreviousSibling(aNode, this.getRoot());
    }

    /**
     * 
     * @param aNode
     * @param aRootNodeToIterateWithin The root node
     */
    Node getPreviousSibling(Node aNode, Node aRootNodeToIterateWithin)
    {
        // Mirrors the two-argument getNextSibling in reverse. A skipped sibling yields its deepest
        // visible last child through getLastChild.
        if (aNode == null || aNode == aRootNodeToIterateWithin)
            return null;

        Node newNode = aNode.getPreviousSibling();
        if (newNode == null)
        {
            newNode = aNode.getParentNode();
            if (newNode == null || newNode == aRootNodeToIterateWithin)
                return null;

            int parentAccept = acceptNode(newNode);
            if (parentAccept == NodeFilter.FILTER_SKIP)
                return this.getPreviousSibling(newNode, aRootNodeToIterateWithin);
            else
                return null;
        }

        int iAccept = acceptNode(newNode);

        if (iAccept == NodeFilter.FILTER_ACCEPT)
            return newNode;
        else if (iAccept == NodeFilter.FILTER_SKIP)
        {
            Node iChild = getLastChild(newNode);
            if (iChild == null)
                return this.getPreviousSibling(newNode, aRootNodeToIterateWithin);
            else
                return iChild;
        }
        else
            return this.getPreviousSibling(newNode, aRootNodeToIterateWithin);
    }

}
