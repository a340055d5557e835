package com.briviza.pdom.impl;

import com.briviza.pdom.PDOMException;
import com.briviza.pdom.PDOMRuntimeException;
import com.briviza.pdom.data.CharacterDataData;
import com.briviza.pdom.ds.Context;

import org.w3c.dom.CDATASection;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * A base class for {@link CDATASection}, {@link CharacterDataImpl}
 * and {@link Text} <BR/>
 */
public abstract class CharacterDataImpl extends PLeafNodeImpl implements CDATASection, Text {
  public CharacterDataImpl(long oid, long ownerId, Context context) {
    super(oid, ownerId, context);
  }

  public static boolean isCharacterData(Node node){
    short nodeType = node.getNodeType();
    // Entity reference nodes count as character data too.
    return nodeType == Node.TEXT_NODE || nodeType == Node.CDATA_SECTION_NODE || nodeType == Node.ENTITY_REFERENCE_NODE;
  }

  private static final void checkOffset(int offset, String data) {
    // An offset equal to the length is allowed and means the end of the data.
    if (offset > data.length()) {
      throw new DOMException(DOMException.INDEX_SIZE_ERR, "The given offset (" + offset + ") is greater than the data size (" + data.length() + ")");
    } else if (offset < 0) {
      throw new DOMException(DOMException.INDEX_SIZE_ERR, "The given offset (" + offset + ") is negative");
    }
  }

  /**
   * Sets the value of the node to be the concatenation of the current one and
   * the argument string.
   *
   * @param arg
   *          The <CODE>String</CODE> to append to the one already in the
   *          node.
   */
  @Override
  public void appendData(String arg) throws DOMException {
    setData(getData() + arg);
  }

  /**
   * Removes a range of characters from the node. Upon success,
   * <CODE>data</CODE> and <CODE>length</CODE> reflect the change.
   * <p/>
   *
   * @param offset
   *          The offset from which to start removing.
   * @param count
   *          The number of characters to remove. If the sum of
   *          <CODE>offset</CODE> and <CODE>count</CODE> exceeds
   *          <CODE>length</CODE> then all characters from <CODE>offset</CODE>
   *          to the end of the data are deleted.
   * @exception DOMException
   *              INDEX_SIZE_ERR: Raised if the specified offset is negative
   *              or greater than the number of characters in
   *              <CODE>data</CODE>, or if the specified <CODE>count</CODE> is
   *              negative.
   */
  @Override
  public void deleteData(int offset, int count) throws DOMException {
    String data = getData();
    checkOffset(offset, data);

    if (count < 0) {
      throw new DOMException(DOMException.INDEX_SIZE_ERR, "The given data count (" + count + ") is negative");
    } else {
      // The end is clamped to the data length. Example: for "hello", deleteData(1, 10) leaves "h"
      // and deleteData(1, 2) leaves "hlo".
      setData(data.substring(0, offset) + data.substring(offset + Math.min(count, data.length() - offset)));
    }
  }

  /**
   * Returns the character data of this node.
   */
  @Override
  public String getData() throws DOMException {
    try {
      // The inner finally unlocks the container on every path; the outer catch only turns
      // PDOMException into an unchecked exception.
      try {
        mContext.lockContainer();
        CharacterDataData characterData = (CharacterDataData) getNodeData();
        return characterData.getData();
      } finally {
        mContext.unlockContainer();
      }
    } catch (PDOMException ex) {
      throw new PDOMRuntimeException(ex);
    }
  }

  /**
   * Returns the text length of the node.
   */
  @Override
  public int getLength() throws DOMException {
    try {
      try {
        mContext.lockContainer();
        CharacterDataData characterData = (CharacterDataData) getNodeData();
        return characterData.getLength();
      } finally {
        mContext.unlockContainer();
      }
    } catch (PDOMException ex) {
      throw new PDOMRuntimeException(ex);
    }
  }

  @Override
  public Node getParentNode() {
    try {
      try {
        mContext.lockContainer();
        return getNodeData().getParentNode();
      } finally {
        mContext.unlockContainer();
      }
    } catch (PDOMException ex) {
      throw new PDOMRuntimeException(ex);
    }
  }

  @Override
  public String getTextContent() throws DOMException {
    // The text content is the node value.
    return getNodeValue();
  }

  @Override
  public String getWholeText() throws DOMException {
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
  }

  /**
   * Inserts a string at the specified character offset.
   *
   * @param offset
   * @param arg
   * @exception DOMException
   *              INDEX_SIZE_ERR: Raised if the specified offset is negative
   *              or greater than the number of characters in
   *              <CODE>data</CODE>.
   */
  @Override
  public void insertData(int offset, String arg) throws DOMException {
    String data = getData();
    checkOffset(offset, data);
    // Example: for "hello", insertData(5, "!") gives "hello!".
    setData(data.substring(0, offset) + arg + data.substring(offset));
  }

  @Override
  public boolean isElementContentWhitespace() throws DOMException {
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
  }

  /**
   * Replaces the characters starting at the specified character offset with the
   * specified string.
   *
   * @param offset
   * @param count
   * @param arg
   * @exception DOMException
   *              INDEX_SIZE_ERR: Raised if the specified offset is negative
   *              or greater than the number of characters in
   *              <CODE>data</CODE>, or if the specified <CODE>count</CODE> is
   *              negative.
   */
  @Override
  public void replaceData(int offset, int count, String arg) throws DOMException {
    String data = getData();
    checkOffset(offset, data);

    if (count < 0) {
      throw new DOMException(DOMException.INDEX_SIZE_ERR, "The given data count (" + count + ") is negative");
    } else {
      // Example: for "hello", replaceData(1, 2, "X") gives "hXlo".
      setData(data.substring(0, offset) + arg + data.substring(offset + Math.min(count, data.length() - offset)));
    }
  }

  @Override
  public Text replaceWholeText(String content) throws DOMException {
    throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "Not implemented. ");
  }

  @Override
  public void setData(String data) throws DOMException {
    try {
      CharacterDataData characterData = (CharacterDataData) getNodeData();
      String oldVal = null;
      // The old value is read before setValue overwrites it, and only when the full-text index
      // needs it for the update.
      if (mContext.isFTIndexed()) {
        oldVal = characterData.getNodeValue();
      }
      characterData.setValue(data);
      if (mContext.isFTIndexed()) {
        getDataServer().getMutationHandler().textUpdated(oid, characterData.getParentNode(), oldVal, data);
      }
    } catch (PDOMException ex) {
      throw new PDOMRuntimeException(ex);
    }
  }

  @Override
  public void setNodeValue(String nodeValue) throws DOMException {
    setData(nodeValue);
  }

  /* (non-Javadoc)
   * @see org.w3c.dom.Text#splitText(int)
   */
  @Override
  public Text splitText(int offset) throws DOMException {
    String data = getData();
    checkOffset(offset, data);

    // The sibling is taken before inserting, so the new node lands directly after this one.
    Node next = getNextSibling();

    // Example: "hello" split at 2 keeps "he" here and returns a new node holding "llo". Splitting
    // at the length returns an empty node.
    Text child = getOwnerDocument().createTextNode(data.substring(offset));

   if( next!=null ){
      getParentNode().insertBefore(child, next);
    } else {
      getParentNode().appendChild(child);
    }

    // This node is truncated only after the new node is in the tree, so a failed insertion leaves
    // its text whole.
    setData(data.substring(0, offset));

    return child;
  }


  /**
   * Extracts a range of data from the node.
   *
   * @param offset
   *          The offset from which to start copying
   * @param count
   *          The number of UTF-16 code units to extract
   * @return The extracted UTF-16 code units, as a <CODE>DOMString</CODE>
   *         value. This may be the empty string if the specified
   *         <CODE>count</CODE> is <CODE>0</CODE>.
   */
  @Override
  public String substringData(int offset, int count) {
    try {
      try {
        mContext.lockContainer();
        CharacterDataData characterData = (CharacterDataData) getNodeData();
        return characterData.substringData(offset, count);
      } finally {
        mContext.unlockContainer();
      }
    } catch (PDOMException ex) {
      throw new PDOMRuntimeException(ex);
    }
  }
}
