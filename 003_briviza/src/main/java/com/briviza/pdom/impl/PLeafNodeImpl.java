/*
 * Base for node types that never hold children: child queries report an empty list, no first or
 * last child and false for hasChildNodes, while appendChild and insertBefore always throw.
 */
package com.briviza.pdom.impl;

import com.briviza.pdom.ds.Context;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base class for nodes which cannot have children.
 * 
 */
public abstract class PLeafNodeImpl extends PNodeImpl {

    public PLeafNodeImpl(long oid, long pOid, Context context) {
        super(oid, pOid, context);
    }

    public Node appendChild(Node newChild) throws DOMException {
        // Every child is refused with NO_MODIFICATION_ALLOWED_ERR, and the message names the
        // concrete node type taken from getNodeType.
        throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, "Can not add children to this "
                + nodeTypeName(getNodeType()) + " Node");
    }

    public NodeList getChildNodes() {
        return PNodeListImpl.EMPTY_NODE_LIST;
    }

    public Node getFirstChild() {
        return null;
    }

    public Node getLastChild() {
        return null;
    }

    public boolean hasChildNodes() {
        return false;
    }

    public Node insertBefore(Node newChild, Node refChild) throws DOMException {
        throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, "Can not add children to this "
                + nodeTypeName(getNodeType()) + " Node");
    }

}
