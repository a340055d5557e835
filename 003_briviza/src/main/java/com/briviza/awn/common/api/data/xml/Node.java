/*
 * Serializable snapshot of one XML node. It holds caller-supplied identity fields, the DOM name
 * and value, a child flag, attributes keyed by name, an optional ID attribute and an optional
 * XPath. It keeps no links to parent or child nodes, only whether children existed.
 */
package com.briviza.awn.common.api.data.xml;

import java.util.Map;

public class Node implements ValueRepresentation
{
    private static final long serialVersionUID = -1789717788503906408L;
    private String nodeIdentifier;
    private String documentName;
    private String nodeName;
    private String nodeValue;
    private boolean parent;
    /**
     * Maps attribute name to attribute node; ID attributes are absent when they were moved into
     * id.
     */
    private Map<String, Attr> namedNodeMap;
    private Attr id;
    private String xPath;

    public String getDocumentName()
    {
        return documentName;
    }

    public Attr getId()
    {
        return id;
    }

    public Map<String, Attr> getNamedNodeMap()
    {
        return namedNodeMap;
    }

    public String getNodeIdentifier()
    {
        return nodeIdentifier;
    }

    public String getNodeName()
    {
        return nodeName;
    }

    public String getNodeValue()
    {
        return nodeValue;
    }

    public String getXPath()
    {
        return xPath;
    }

    /**
     * Answers from the stored flag, because no child nodes are kept.
     */
    public boolean hasChildNodes()
    {
        return isParent();
    }

    public boolean isParent()
    {
        return parent;
    }

    public void setDocumentName(String documentName)
    {
        this.documentName = documentName;
    }

    public void setId(Attr id)
    {
        this.id = id;
    }

    public void setNamedNodeMap(Map<String, Attr> namedNodeMap)
    {
        this.namedNodeMap = namedNodeMap;
    }

    public void setNodeIdentifier(String nodeIdentifier)
    {
        this.nodeIdentifier = nodeIdentifier;
    }

    public void setNodeName(String nodeName)
    {
        this.nodeName = nodeName;
    }

    public void setNodeValue(String nodeValue)
    {
        this.nodeValue = nodeValue;
    }

    public void setParent(boolean parent)
    {
        this.parent = parent;
    }

    public void setXPath(String xPath)
    {
        this.xPath = xPath;
    }

    @Override
    public String toString()
    {
        // A DOM element's value is null, so an element named item prints "[item: null]", while a
        // text node prints like "[#text: hello]".
        return "[" + getNodeName() + ": " + getNodeValue() + "]";
    }
}
