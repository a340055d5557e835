/*
 * Binds a named node to XML. The name is an XML attribute, and an optional attributes child
 * element wraps a repeated list of attr elements. Node extends ValueRepresentation, so it can
 * stand wherever that type is bound. The attributes object stays null until it is set or
 * unmarshalled, while its inner list is created lazily by getAttr.
 */
package com.briviza.awn.binding.valuerepresentation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the node type: a node of a document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "node", propOrder = { "attributes" })
public class Node extends ValueRepresentation implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlAttribute
    protected String name;
    @XmlElement
    protected Node.Attributes attributes;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    // Returns null when no attributes element was given and setAttributes was never called.
    public Node.Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Node.Attributes value) {
        this.attributes = value;
    }

    /**
     * <p>Java class for the anonymous type: the attributes of the node.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "attr" })
    public static class Attributes implements Serializable {

        private final static long serialVersionUID = 1L;
        @XmlElement
        protected List<Attr> attr;

        /** Live list, created on first use. */
        public List<Attr> getAttr() {
            // With no setter for the list, callers add entries to the returned list itself, which
            // this lazy creation guarantees is non-null.
            if (attr == null) {
                attr = new ArrayList<Attr>();
            }
            return this.attr;
        }
    }
}
