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
 *         &lt;element ref="{}link" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="version" use="required" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "namespace", "link" })
@XmlRootElement(name = "links-settings")
public class LinksSettings {

    // With field access JAXB reads and writes these fields directly and never calls the getters,
    // so a list with no matching elements can stay null until its getter is first called.
    protected List<Namespace> namespace;
    protected List<Link> link;
    // A primitive int cannot record absence. A document without the version attribute unmarshals
    // to 0, the same as an explicit version of 0.
    @XmlAttribute(required = true)
    protected int version;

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
        // The list is created on first access so callers never see null. An empty list marshals as
        // no namespace elements, which the schema allows with minOccurs 0.
        if (namespace == null) {
            namespace = new ArrayList<Namespace>();
        }
        return this.namespace;
    }

    /**
     * Gets the value of the link property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the link property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getLink().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list {@link Link }
     *
     *
     */
    public List<Link> getLink() {
        // The same rule as getNamespace applies: an empty list and a never-touched null field both
        // produce no link elements on output.
        if (link == null) {
            link = new ArrayList<Link>();
        }
        return this.link;
    }

    /**
     * Gets the value of the version property.
     *
     */
    public int getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     */
    public void setVersion(int value) {
        this.version = value;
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
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element ref="{}source"/>
     *         &lt;element ref="{}target"/>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "source", "target" })
    public static class Link {

        // Source and target must stay in the propOrder sequence. Renaming either field needs the
        // same change in propOrder, or building the JAXB context fails.
        @XmlElement(required = true)
        protected Source source;
        // The target is kept as plain text, and nothing here checks it against any namespace or
        // link.
        @XmlElement(required = true)
        protected String target;

        /**
         * Gets the value of the source property.
         *
         * @return possible object is {@link Source }
         *
         */
        public Source getSource() {
            return source;
        }

        /**
         * Sets the value of the source property.
         *
         * @param value
         *            allowed object is {@link Source }
         *
         */
        public void setSource(Source value) {
            this.source = value;
        }

        /**
         * Gets the value of the target property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getTarget() {
            return target;
        }

        /**
         * Sets the value of the target property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setTarget(String value) {
            this.target = value;
        }

        /**
         * <p>
         * Java class for anonymous complex type.
         *
         * <p>
         * The following schema fragment specifies the expected content
         * contained within this class.
         *
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;extension base="{}selector">
         *       &lt;sequence>
         *         &lt;element name="condition" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
         *       &lt;/sequence>
         *       &lt;attribute name="attr-name" type="{http://www.w3.org/2001/XMLSchema}string" />
         *       &lt;attribute name="apply-to" type="{http://www.w3.org/2001/XMLSchema}string" />
         *     &lt;/extension>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "condition" })
        public static class Source extends Selector {

            // Source extends Selector, so by schema extension the Selector content is written
            // before condition. The propOrder here lists only this class's own element.
            protected String condition;
            // Both attributes are optional and stay null when the document does not carry them.
            @XmlAttribute(name = "attr-name")
            protected String attrName;
            @XmlAttribute(name = "apply-to")
            protected String applyTo;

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
             * Gets the value of the attrName property.
             *
             * @return possible object is {@link String }
             *
             */
            public String getAttrName() {
                return attrName;
            }

            /**
             * Sets the value of the attrName property.
             *
             * @param value
             *            allowed object is {@link String }
             *
             */
            public void setAttrName(String value) {
                this.attrName = value;
            }

            /**
             * Gets the value of the applyTo property, "STYLESHEET" when not
             * set.
             *
             * @return possible object is {@link String }
             *
             */
            public String getApplyTo() {
                // The STYLESHEET default exists only in this getter. The field stays null, so
                // marshalling omits apply-to rather than writing STYLESHEET out.
                if (applyTo == null) {
                    return "STYLESHEET";
                } else {
                    return applyTo;
                }
            }

            /**
             * Sets the value of the applyTo property.
             *
             * @param value
             *            allowed object is {@link String }
             *
             */
            public void setApplyTo(String value) {
                // Passing null restores the STYLESHEET reading, because getApplyTo falls back
                // whenever the field is null.
                this.applyTo = value;
            }

        }

    }

}
