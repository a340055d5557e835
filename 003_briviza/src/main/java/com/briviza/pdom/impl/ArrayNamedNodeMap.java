package com.briviza.pdom.impl;

import com.briviza.pdom.util.Validator;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A list based implementation of {@link NamedNodeMap}, optionally restricted
 * to a single node type. <BR/>
 *
 * This class is not synchronized.
 */
public class ArrayNamedNodeMap<T_Node extends Node> implements NamedNodeMap {
  /**
   * Nodes keep insertion order, and name lookups return the first match.
   */
  protected List<T_Node> mNodes;

  public static final int INDEX_NOT_FOUND = -1;
  /**
   * A static, read-only empty NamedNodeMap.
   */
  public static final ArrayNamedNodeMap EMPTY_MAP = new ArrayNamedNodeMap(0, ArrayNamedNodeMap.ANY_NODE_TYPE) {
    @Override
    public int getLength() {
      return 0;
    }

    @Override
    public Node getNamedItem(String name) {
      return null;
    }

    @Override
    public Node getNamedItemNS(String namespaceURI, String localName) {
      return null;
    }

    @Override
    public Node item(int index) {
      return null;
    }

    @Override
    public Node removeNamedItem(String name) {
      throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, "Can not remove item " + name);
    }

    @Override
    public Node removeNamedItemNS(String namespaceURI, String localName) {
      throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, "Can not remove item " + namespaceURI + ", local name " + localName);
    }

    @Override
    public Node setNamedItem(Node arg) {
      throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, "Can not set item " + arg.getNodeName());
    }

    @Override
    public Node setNamedItemNS(Node arg) {
      throw new DOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, "Can not remove item " + arg.getNodeName());
    }
  };

  /**
   * Special node type accepting all {@link Node} types.
   */
  public static final short ANY_NODE_TYPE = 0;
  /**
   * The only node type accepted by this map, or {@link #ANY_NODE_TYPE}.
   */
  private final short mNodeType;

  /**
   * Construct a new {@link ArrayNamedNodeMap} object with the specified
   * capacity, making it contain nodes of the specified type
   *
   * @param capacity
   * @param nodeType
   */
  public ArrayNamedNodeMap(int capacity, short nodeType) {
    super();
    mNodes = new ArrayList<T_Node>(capacity);
    mNodeType = nodeType;
  }

  /**
   * Throws a {@link DOMException} if the given node is not of the correct type
   * according to the rules described in
   * {@link #mNodeType}/{@link #ANY_NODE_TYPE}.
   *
   * @param node
   * @param nodeType
   *          restrict
   * @throws DOMException
   */
  public static void checkNodeType(Node node, short nodeType) throws DOMException {
    // With ANY_NODE_TYPE every node passes; otherwise the node's type must equal the restriction
    // exactly.
    if (nodeType != ANY_NODE_TYPE) {
      if (node.getNodeType() != nodeType) {
        throw new DOMException(DOMException.HIERARCHY_REQUEST_ERR, "Can not insert an " + PNodeImpl.nodeTypeName(node.getNodeType())
                + " Node into this NamedNodeMap because it contains only " + PNodeImpl.nodeTypeName(nodeType) + " Nodes.");
      }
    }
  }

  /**
   * Checks and returns whether both NamedNodeMap's hold equal nodes under the
   * same names (namespace and local name when a namespace is set). A null
   * second map equals an empty first map.
   *
   * @param _this
   * @param arg
   * @return true if equals
   */
  public static boolean equals(NamedNodeMap _this, NamedNodeMap arg) {
    // The comparison ignores order. Each node of the first map is looked up by name in the second,
    // so equal lengths plus every lookup succeeding means equal.
    boolean isEqual = true;
    if (arg != null) {
      NamedNodeMap _arg = arg;
      int length = _this.getLength();
      if (_arg.getLength() == length) {
        Node node1 = null;
        Node node2 = null;
        for (int i = 0; isEqual && i < length; ++i) {
          node1 = _this.item(i);
          // Namespaced nodes are matched by namespace and local name, others by node name.
          if (node1.getNamespaceURI() != null) {
            node2 = _arg.getNamedItemNS(node1.getNamespaceURI(), node1.getLocalName());
          } else {
            node2 = _arg.getNamedItem(node1.getNodeName());
          }
          if (node2 == null || !node1.isEqualNode(node2)) {
            isEqual = false;
          }
        }
      } else {
        isEqual = false;
      }
    } else {
      // A null map counts as empty.
      if (_this.getLength() != 0) {
        isEqual = false;
      }
    }

    return isEqual;
  }

  /**
   * Returns the string representation of the given {@link NamedNodeMap}, one line per node
   *
   * @return the string list of elements
   */
  public static String toString(NamedNodeMap nodeMap) {
    StringBuffer s = new StringBuffer();
    int length = nodeMap.getLength();
    for (int i = 0; i < length; ++i) {
      // For a first node named a with value 1, this appends "#0 a=1".
      s.append("#").append(i).append(" ").append(nodeMap.item(i).getNodeName()).append("=").append(nodeMap.item(i).getNodeValue()).append("\n");
    }

    return s.toString();
  }

  /**
   * Adds the specified node at the end of the node map. It bypasses the
   * controls done by method {@link #setNamedItem (Node)}
   *
   * @param node
   *          the node to append
   */
  public void add(Node node) {
    // There is no type or duplicate check. A second node with an existing name is kept, and name
    // lookups still return the first one.
    mNodes.add((T_Node) node);
  }

  /**
   * Adds the specified node at the specified index of the node map. It
   * bypasses the controls done by method {@link #setNamedItem (Node)}
   *
   * @param node
   *          the node to append
   * @param index
   *          the index where to add the node
   */
  public void add(Node node, int index) {
    // The node at index and all later ones shift up by one; index must be between 0 and the
    // current length.
    mNodes.add(index, (T_Node) node);
  }

  @Override
  public final boolean equals(Object obj) {
    // The static equals compares by name, so any NamedNodeMap implementation holding the same
    // nodes is equal to this one.
    return obj != null && obj instanceof NamedNodeMap && equals(this, (NamedNodeMap) obj);
  }

  /**
   * @param node
   * @return the index of this node in this NamedNodeMap if this node is present.<BR/>
   *         If the node is not a PNode the NameNodeMap does not support such node and -1 is returned.<BR/>
   * @return -1 If the node is a PNode but not part of this map, -1 is also returned.
   *
   */
  public int getIndex(Node node) {
    // Nodes without the persistent feature are never found here, so setNamedItem always appends
    // them.
    if (!node.isSupported("+" + PDOMImplementation.PERSISTENT_FEATURE, null)) {
      return INDEX_NOT_FOUND;
    }
    else if (node.getLocalName() != null) {
      return getIndexNS(node.getNamespaceURI(), node.getLocalName());
    } else {
      return getIndex(node.getNodeName());
    }
  }

  /**
   * Compares the given name with the names of all nodes from this
   * NamedNodeMap (Uses only nodeName).
   *
   * @param name
   * @return the index for this name if it's found. -1 either.
   */
  public int getIndex(String name) {
    int result = INDEX_NOT_FOUND;

    int i = 0;
    Node aNode = null;

    // This is a linear scan; name must not be null.
    while ((i < this.getLength()) && (result == INDEX_NOT_FOUND)) {
      aNode = mNodes.get(i);
      if (name.equals(aNode.getNodeName())) {
        result = i;
      } else {
        i++;
      }
    }
    return result;
  }

  /**
   * Compares the given namespaceURI and localName with all nodes from this
   * NamedNodeMap (Uses namespaceURI and localName)
   *
   * @param namespaceURI
   * @param localName
   * @return the index for this node if it's found. -1 either.
   */
  public int getIndexNS(String namespaceURI, String localName) {
    int result = INDEX_NOT_FOUND;

    int i = 0;
    Node aNode = null;

    while ((i < this.getLength()) && (result == INDEX_NOT_FOUND)) {
      aNode = mNodes.get(i);

      if (Validator.areEqualOrNull(localName, aNode.getLocalName()) && Validator.areEqualOrNull(namespaceURI, aNode.getNamespaceURI())) {
        result = i;
      } else {
        i++;
      }
    }

    return result;
  }

  @Override
  public int getLength() {
    return mNodes.size();
  }

  @SuppressWarnings("rawtypes")
@Override
  public T_Node getNamedItem(String name) {
    int index = getIndex(name);
    T_Node result = null;
    if (index != INDEX_NOT_FOUND) {
      result = mNodes.get(index);
    }
    return result;
  }

  @Override
  public T_Node getNamedItemNS(String namespaceURI, String localName) {
    int index = getIndexNS(namespaceURI, localName);
    T_Node result = null;
    if (index != INDEX_NOT_FOUND) {
      result = mNodes.get(index);
    }
    return result;
  }

  @Override
  public final int hashCode() {
    return mNodes.size();
  }

  @Override
  public T_Node item(int index) {
    T_Node item = null;

    // An out-of-range index yields null instead of an exception, as NamedNodeMap.item requires.
    if ((index >= 0) && (index < mNodes.size())) {
      item = mNodes.get(index);
    }

    return item;
  }

  /**
   * Removes the node specified by its name.
   *
   * @param name
   *          The name of the node to remove.
   * @return The node removed from this map if a node with such a name exists.
   * @exception DOMException
   *              NOT_FOUND_ERR: Raised if there is no node named
   *              <CODE>name</CODE> in the map.
   */
  @Override
  public T_Node removeNamedItem(String name) throws DOMException {
    Node node = null;
    int index = getIndex(name);

    if (index == INDEX_NOT_FOUND) {
      throw new DOMException(DOMException.NOT_FOUND_ERR, "No item named " + name + " has been found in this object");
    } else {
      node = mNodes.get(index);
      mNodes.remove(index);
    }
    return (T_Node) node;
  }

  /**
   * Removes a node specified by local name and namespace URI.
   *
   * @param namespaceURI
   *          The namespace URI of the node to remove.
   * @param localName
   *          The local name of the node to remove.
   * @return The node removed from this map if a node with such a local name and
   *         namespace URI exists.
   * @exception DOMException
   *              NOT_FOUND_ERR: Raised if there is no node with the specified
   *              <CODE>namespaceURI</CODE> and <CODE>localName</CODE> in the
   *              map.
   */
  @SuppressWarnings("unchecked")
  @Override
  public T_Node removeNamedItemNS(String namespaceURI, String localName) throws DOMException {
    int index = getIndexNS(namespaceURI, localName);
    if (index == INDEX_NOT_FOUND) {
      throw new DOMException(DOMException.NOT_FOUND_ERR, "No item matching namespace " + namespaceURI + " and local name " + localName
          + " has been found in the NamedNodeMap");
    } else {
      return mNodes.remove(index);
    }
  }

  /**
   * Adds a node using its <CODE>nodeName</CODE> attribute. If a node with that
   * name is already present in this map, it is replaced by the new one.
   *
   * @param node
   *          A node to store in this map.
   * @return If the new <CODE>Node</CODE> replaces an existing node with the same
   *         name a copy of the previously existing <CODE>Node</CODE> is
   *         returned, otherwise <CODE>null</CODE> is returned.
   * @exception DOMException
   *              HIERARCHY_REQUEST_ERR: Raised if <CODE>node</CODE> is not of
   *              the node type accepted by this map.
   */
  @SuppressWarnings("unchecked")
  @Override
  public Node setNamedItem(Node node) throws DOMException {

    checkNodeType(node, mNodeType);
    return setNode((T_Node) node, getIndex(node));
  }

  /**
   * Adds a node using its <CODE>namespaceURI</CODE> and <CODE>localName</CODE>.
   * If a node with that namespace URI and that local name is already present in
   * this map, it is replaced by the new one.
   *
   * @param arg
   *          A node to store in this map.
   * @return If the new <CODE>Node</CODE> replaces an existing node a copy of
   *         the previously existing <CODE>Node</CODE> is returned, otherwise
   *         <CODE>null</CODE> is returned.
   * @exception DOMException
   *              HIERARCHY_REQUEST_ERR: Raised if <CODE>arg</CODE> is not of
   *              the node type accepted by this map.
   */
  @Override
  public Node setNamedItemNS(Node arg) throws DOMException {
    checkNodeType(arg, mNodeType);
    // Lookup uses namespace and local name, unlike setNamedItem, which goes through
    // getIndex(Node).
    return setNode((T_Node) arg, getIndexNS(arg.getNamespaceURI(), arg.getLocalName()));
  }

  /*
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return toString(this);
  }

  /**
   * Sets the specified node at the specified position in the node map, or
   * appends it when the index is {@link #INDEX_NOT_FOUND}. Performs no
   * control on the given node.
   *
   * @param node
   *          the Node to set
   * @param index
   *          the index where to set it
   * @return a deep copy of the replaced node if any
   */
  private Node setNode(T_Node node, int index) {
    Node oldNode;
    if (index != INDEX_NOT_FOUND) {
      // The old node is deep-copied before it is replaced, so the caller receives the copy, not
      // the node that was in the map.
      oldNode = mNodes.get(index).cloneNode(true);
      mNodes.set(index, node);

    }
    // If the node does not exist, appends it
    else {
      oldNode = null;
      this.add(node);
    }
    return oldNode;
  }

}
