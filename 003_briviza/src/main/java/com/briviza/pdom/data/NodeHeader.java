/*
 * Packs a node's type and three flags into the single header byte that starts each stored node,
 * and reads them back.
 */
package com.briviza.pdom.data;

public final class NodeHeader
{
    private static final int HAS_NAMESPACE_BIT_MASK = 0x10;

    /**
     * The low four bits hold the DOM node type, so a type must lie between 0 and 15 to keep clear
     * of the flag bits.
     */
    private static final int NODE_TYPE_BIT_MASK = 0xF;

    private static final int HAS_ATTRIBUTES_BIT_MASK = 0x20;

    private static final int HAS_CHILD_NODES_BIT_MASK = 0x40;

    public static final int NODE_HEADER_SIZE = 1;

    public static short getNodeType(byte nodeHeader)
    {
        return (short) (nodeHeader & NODE_TYPE_BIT_MASK);
    }

    public static boolean hasAttribute(byte nodeHeader)
    {
        return (nodeHeader & HAS_ATTRIBUTES_BIT_MASK) != 0;
    }

    public static boolean hasChildNode(byte nodeHeader)
    {
        return (nodeHeader & HAS_CHILD_NODES_BIT_MASK) != 0;
    }

    public static boolean hasNamespace(byte nodeHeader)
    {
        return (nodeHeader & HAS_NAMESPACE_BIT_MASK) != 0;
    }

    /**
     * X C A NS NT3 NT2 NT1 NT0
     */
    public static byte toByte(short nodeType, boolean hasNamespace, boolean hasAttr,
            boolean hasChild)
    {
        // Example: a text node (type 3) with attributes becomes 0x03 | 0x20 = 0x23; the top bit is
        // never set.
        byte nodeHeader = (byte) nodeType;
        if (hasNamespace)
            nodeHeader |= HAS_NAMESPACE_BIT_MASK;
        if (hasAttr)
            nodeHeader |= HAS_ATTRIBUTES_BIT_MASK;
        if (hasChild)
            nodeHeader |= HAS_CHILD_NODES_BIT_MASK;
        return nodeHeader;
    }
}
