/*
 * JAXB binding for the tree-node type, a labelled node whose children are a mix of nested node
 * elements and leaf elements, kept in document order. The recursion through TreeNode allows a tree
 * of any depth. Each Leaf carries a required label and link plus optional script, tooltip and
 * dynamic-label elements.
 */
package com.briviza.awn.binding;

import com.briviza.ang.generic.Link;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tree-node", propOrder = {"nodeOrLeaf"})
public class TreeNode
        implements Serializable {

    private final static long serialVersionUID = 1L;
    // JAXB puts a TreeNode in the list for each node element and a Leaf for each leaf element, and
    // marshals them back by their type. The list is typed as Serializable, so callers must use
    // instanceof to tell the two apart. Adding any other type will fail when marshalling.
    @XmlElements({
            @XmlElement(name = "node", type = TreeNode.class),
            @XmlElement(name = "leaf", type = Leaf.class)
    })
    protected List<Serializable> nodeOrLeaf;
    @XmlAttribute(required = true)
    protected String label;

    // Creates the list on first use and returns the live list. Node and leaf order is kept exactly
    // as added or read.
    public List<Serializable> getNodeOrLeaf() {
        if (nodeOrLeaf == null) {
            nodeOrLeaf = new ArrayList<Serializable>();
        }
        return this.nodeOrLeaf;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    // A leaf of the tree. Its child elements are written in the propOrder sequence: dynamic-link,
    // link, activation-jscript, visibility-jscript, tooltip, dynamic-label. Label and constraint
    // are attributes.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {"dynamicLink", "link", "activationJscript", "visibilityJscript", "tooltip", "dynamicLabel"})
    public static class Leaf
            implements Serializable {

        private final static long serialVersionUID = 1L;
        @XmlElement(name = "dynamic-link")
        protected String dynamicLink;
        // Bound in its own namespace rather than the default one, so the link element must appear
        // with that namespace in the XML for it to be read.
        @XmlElement(namespace = "urn:airbus-adoc:types", required = true)
        protected Link link;
        @XmlElement(name = "activation-jscript")
        protected String activationJscript;
        @XmlElement(name = "visibility-jscript")
        protected String visibilityJscript;
        // Has no annotation, so it maps to a child element named tooltip.
        protected String tooltip;
        @XmlElement(name = "dynamic-label")
        protected String dynamicLabel;
        @XmlAttribute(required = true)
        protected String label;
        // An optional attribute held as plain text, with no default and no check.
        @XmlAttribute
        protected String constraint;

        public String getDynamicLink() {
            return dynamicLink;
        }

        public void setDynamicLink(String value) {
            this.dynamicLink = value;
        }

        public Link getLink() {
            return link;
        }

        public void setLink(Link value) {
            this.link = value;
        }

        public String getActivationJscript() {
            return activationJscript;
        }

        public void setActivationJscript(String value) {
            this.activationJscript = value;
        }

        public String getVisibilityJscript() {
            return visibilityJscript;
        }

        public void setVisibilityJscript(String value) {
            this.visibilityJscript = value;
        }

        public String getTooltip() {
            return tooltip;
        }

        public void setTooltip(String value) {
            this.tooltip = value;
        }

        public String getDynamicLabel() {
            return dynamicLabel;
        }

        public void setDynamicLabel(String value) {
            this.dynamicLabel = value;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String value) {
            this.label = value;
        }

        public String getConstraint() {
            return constraint;
        }

        public void setConstraint(String value) {
            this.constraint = value;
        }

    }

}
