/*
 * Holds a copy of an existing Node's fields plus a flag saying whether that node is applicable.
 */
package com.briviza.awn.common.api.data.xml;

public class ApplicabilityNode extends Node
{
    private static final long serialVersionUID = 2162899483467127437L;

    private boolean isApplicable;

    /**
     * Copies every Node field except xPath. The attribute map and the id are assigned by
     * reference, so a change made through either node shows in both.
     */
    public ApplicabilityNode(Node node, boolean isApplicable)
    {
        setApplicable(isApplicable);

        this.setDocumentName(node.getDocumentName());
        this.setId(node.getId());
        this.setNamedNodeMap(node.getNamedNodeMap());
        this.setNodeIdentifier(node.getNodeIdentifier());
        this.setNodeName(node.getNodeName());
        this.setNodeValue(node.getNodeValue());
        this.setParent(node.isParent());
    }

    public boolean isApplicable()
    {
        return isApplicable;
    }

    public void setApplicable(boolean isApplicable)
    {
        this.isApplicable = isApplicable;
    }
}
