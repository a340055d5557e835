package com.briviza.ics.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{}namespace" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="default-node-title" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="node-title" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;extension base="{}selector">
 *                 &lt;sequence>
 *                   &lt;element name="condition" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *                   &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *                 &lt;/sequence>
 *                 &lt;attribute name="context" type="{}node-title-context" />
 *                 &lt;attribute name="viewer-id" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/extension>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "namespace", "defaultNodeTitle", "nodeTitle" })
@XmlRootElement(name = "node-title-settings")
public class NodeTitleSettings {

    // This root element has no version attribute. propOrder writes the namespace entries first,
    // then default-node-title, then the node-title list.
    protected List<Namespace> namespace;
    // The default title is optional and null when the element is absent. No fallback value is
    // supplied here.
    @XmlElement(name = "default-node-title")
    protected String defaultNodeTitle;
    // There may be zero or more node-title entries, each one an extension of selector.
    @XmlElement(name = "node-title")
    protected List<NodeTitle> nodeTitle;

    /**
     * Gets the value of the namespace property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the namespace property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getNamespace().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Namespace }
     *
     *
     */
    public List<Namespace> getNamespace() {
        // The list is created on first access, so callers never see null, and an empty list writes
        // no namespace elements.
        if (namespace == null) {
            namespace = new ArrayList<Namespace>();
        }
        return this.namespace;
    }

    /**
     * Gets the value of the defaultNodeTitle property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDefaultNodeTitle() {
        return defaultNodeTitle;
    }

    /**
     * Sets the value of the defaultNodeTitle property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setDefaultNodeTitle(String value) {
        // Setting null removes default-node-title from the output.
        this.defaultNodeTitle = value;
    }

    /**
     * Gets the value of the nodeTitle property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the nodeTitle property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getNodeTitle().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link NodeTitle }
     *
     *
     */
    public List<NodeTitle> getNodeTitle() {
        // The list is created lazily, and its order follows the document order of the node-title
        // elements.
        if (nodeTitle == null) {
            nodeTitle = new ArrayList<NodeTitle>();
        }
        return this.nodeTitle;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     *
     * <p>
     * The following schema fragment specifies the expected content contained
     * within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;extension base="{}selector">
     *       &lt;sequence>
     *         &lt;element name="condition" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
     *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *       &lt;/sequence>
     *       &lt;attribute name="context" type="{}node-title-context" />
     *       &lt;attribute name="viewer-id" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/extension>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "condition", "value" })
    public static class NodeTitle extends Selector {

        // Selector content comes before condition and value in the document, because schema
        // extension puts the base sequence first.
        protected String condition;
        // The value is required. The condition is optional and stays null when absent.
        @XmlElement(required = true)
        protected String value;
        // context and viewer-id are optional. Unlike LinksSettings.Link.Source.getApplyTo, no
        // getter here applies a default, so callers see null when they are absent.
        @XmlAttribute
        protected NodeTitleContext context;
        @XmlAttribute(name = "viewer-id")
        protected String viewerId;

        /**
         * Gets the value of the condition property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getCondition() {
            return condition;
        }

        /**
         * Sets the value of the condition property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setCondition(String value) {
            this.condition = value;
        }

        /**
         * Gets the value of the value property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getValue() {
            return value;
        }

        /**
         * Sets the value of the value property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Gets the value of the context property.
         *
         * @return possible object is {@link NodeTitleContext }
         *
         */
        public NodeTitleContext getContext() {
            // Returns null when the context attribute was absent.
            return context;
        }

        /**
         * Sets the value of the context property.
         *
         * @param value
         *            allowed object is {@link NodeTitleContext }
         *
         */
        public void setContext(NodeTitleContext value) {
            this.context = value;
        }

        /**
         * Gets the value of the viewerId property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getViewerId() {
            return viewerId;
        }

        /**
         * Sets the value of the viewerId property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setViewerId(String value) {
            this.viewerId = value;
        }

    }

}
