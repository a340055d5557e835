/*
 * Holds an ordered list of DOM nodes in which an entry whose persistent node is marked deleted
 * reads back as null through item, while getLength still counts it. Static helpers compare lists
 * by node identity or by node equality and dump a list for debugging, and a shared empty list is
 * provided.
 */
package com.briviza.pdom.impl;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.PDOMRuntimeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Default implementation of {@link NodeList}
 * 
 */
public final class PNodeListImpl implements NodeList {

    /** nodes of the list; deleted nodes are hidden by {@link #item(int)} */
    private final List<Node> tmNodes;

    /** can not modify */
    public static final NodeList EMPTY_NODE_LIST = new NodeList() {

        public void add(Node node) throws UnsupportedOperationException {
            throw new UnsupportedOperationException("This object is read-only. ");
        }

        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object o) {
            // Any NodeList of length zero counts as equal to this empty list.
            return (o != null) && (o instanceof NodeList) && (((NodeList) o).getLength() == 0);
        }

        /**
         * @see org.w3c.dom.NodeList#getLength()
         */
        public int getLength() {
            return 0;
        }

        /**
         * @see org.w3c.dom.NodeList#item(int)
         */
        public Node item(int index) {
            return null;
        }

    };

    public PNodeListImpl() {
        tmNodes = new ArrayList<Node>();
    }

    public PNodeListImpl(int initialCapacity) {
        tmNodes = new ArrayList<Node>(initialCapacity);
    }

    public static boolean areSame(List<Node> n1, List<Node> n2) {
        // True only when both lists have the same size and each position holds the same node per
        // isSameNode, so order matters.
        if (n1.size() == n2.size()) {
            Iterator<Node> i1 = n1.iterator();
            for (Node node2 : n2) {
                Node node1 = i1.next();
                if (!node2.isSameNode(node1))
                    return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param n1 NodeList to compare
     * @param n2 NodeList to compare
     * @return true if real content is identical
     */
    public static boolean equals(NodeList n1, NodeList n2) {
        // Compares item by item with isEqualNode and stops at the first mismatch; two null items
        // count as equal, a single null does not. A null second list matches only an empty first
        // list, so equals(emptyList, null) is true.
        boolean result = true;
        if (n2 != null) {
            int n2Length, n1Length = n1.getLength();
            if (n1Length == (n2Length = n2.getLength())) {
                for (int i = 0; result && i < n1Length; i++) {
                    Node node1 = n1.item(i), node2 = n2.item(i);
                    result = (node1 == null || node2 == null) ? (node1 == node2) : node1.isEqualNode(node2);
                }
            } else {
                result = false;
            }
        } else {
            result = (n1.getLength() == 0);
        }
        return result;
    }

    /**
     * Developer friendly debug
     * 
     * @param nodeList list to display
     * @return a lot of \n separated information
     */
    public static String toString(NodeList nodeList) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < nodeList.getLength(); i++) {
            builder.append("node #").append(i).append(" ").append(nodeList.item(i)).append("\n");
        }
        return builder.toString();
    }

    public void add(Node node) {
        tmNodes.add(node);
    }

    public void addAll(NodeList nodeList) {
        for (int i = 0; i < nodeList.getLength(); i++) {
            add(nodeList.item(i));
        }
    }

    public boolean equals(Object o) {
        // Delegates to the static comparison, so any NodeList implementation with equal content
        // compares equal.
        return (o != null) && (o instanceof NodeList) && (equals(PNodeListImpl.this, (NodeList) o));
    }

    public int getLength() {
        return tmNodes.size();
    }

    public int hashCode() {
        // equals compares structure, not identity, so only the length is hashed
        return tmNodes.size();
    }

    public Node item(int index) {
        Node result = null;
        // An index at or past the size returns null; a negative index reaches List.get, which
        // throws IndexOutOfBoundsException.
        if (index < tmNodes.size()) {
            result = tmNodes.get(index);
            try {
                // Each stored node is asked for its persistent implementation; if that node is
                // deleted, null is returned in its place, so deleted entries keep their position.
                // A PDOMException is rethrown unchecked.
                if (((PNodeImpl) (result.getFeature(PDOMImplementation.PERSISTENT_FEATURE, null)))
                        .isDeleted()) {
                    result = null;
                }
            } catch (PDOMException e) {
                throw new PDOMRuntimeException(e);
            }
        }
        return result;
    }

    /**
     * Developer friendly debug
     * 
     * @return a lot of \n separated information
     */
    public String toString() {
        return toString(this);
    }

}
