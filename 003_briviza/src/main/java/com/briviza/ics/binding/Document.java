package com.briviza.ics.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>
 * Java class for document complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * <complexType name="document">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="target-path" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         <element name="start-display-path" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="scroll-to" minOccurs="0">
 *           <complexType>
 *             <simpleContent>
 *               <extension base="<http://www.w3.org/2001/XMLSchema>string">
 *                 <attribute name="type" use="required" type="{urn:airbus-adoc:types}scrolling-target-type" />
 *               </extension>
 *             </simpleContent>
 *           </complexType>
 *         </element>
 *         <element ref="{urn:airbus-adoc:types}stylesheet" minOccurs="0"/>
 *         <element ref="{urn:airbus-adoc:types}decoration" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "document", namespace = "urn:airbus-adoc:types", propOrder = { "targetPath", "startDisplayPath",
        "scrollTo", "stylesheet", "decoration" })
public class Document {

    // Field access means JAXB reads and writes these fields directly, so the getters play no part
    // in marshalling. The required flag shapes the generated schema, but unmarshalling a document
    // without target-path still succeeds and leaves this null unless a schema is set on the
    // unmarshaller.
    @XmlElement(name = "target-path", required = true)
    protected String targetPath;
    // Optional. A null value leaves start-display-path out of the output, while an empty string
    // writes an empty element.
    @XmlElement(name = "start-display-path")
    protected String startDisplayPath;
    // Optional element. When it is present, the type attribute of ScrollTo is required.
    @XmlElement(name = "scroll-to")
    protected ScrollTo scrollTo;
    // This field has no annotation, so the element name is taken from the field name. Field names
    // in this class must keep matching the propOrder entries, or creating the JAXB context fails.
    protected Stylesheet stylesheet;
    // Elements are written in propOrder order: target-path, start-display-path, scroll-to,
    // stylesheet, then one element per decoration in list order.
    protected List<Decoration> decoration;

    /**
     * Gets the value of the targetPath property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getTargetPath() {
        return targetPath;
    }

    /**
     * Sets the value of the targetPath property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setTargetPath(String value) {
        this.targetPath = value;
    }

    /**
     * Gets the value of the startDisplayPath property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getStartDisplayPath() {
        return startDisplayPath;
    }

    /**
     * Sets the value of the startDisplayPath property.
     *
     * @param value
     *            allowed object is {@link String }
     *
     */
    public void setStartDisplayPath(String value) {
        this.startDisplayPath = value;
    }

    /**
     * Gets the value of the scrollTo property.
     *
     * @return possible object is {@link ScrollTo }
     *
     */
    public ScrollTo getScrollTo() {
        return scrollTo;
    }

    /**
     * Sets the value of the scrollTo property.
     *
     * @param value
     *            allowed object is {@link ScrollTo }
     *
     */
    public void setScrollTo(ScrollTo value) {
        this.scrollTo = value;
    }

    /**
     * Gets the value of the stylesheet property.
     *
     * @return possible object is {@link Stylesheet }
     *
     */
    public Stylesheet getStylesheet() {
        return stylesheet;
    }

    /**
     * Sets the value of the stylesheet property.
     *
     * @param value
     *            allowed object is {@link Stylesheet }
     *
     */
    public void setStylesheet(Stylesheet value) {
        this.stylesheet = value;
    }

    /**
     * Gets the value of the decoration property.
     *
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the decoration property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     *
     * <pre>
     * getDecoration().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Decoration }
     *
     *
     */
    public List<Decoration> getDecoration() {
        // The list is created on first call, so callers never get null. A list that is untouched
        // or emptied writes no decoration element at all.
        if (decoration == null) {
            decoration = new ArrayList<Decoration>();
        }
        return this.decoration;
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
     * <complexType>
     *   <complexContent>
     *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       <sequence>
     *         <element ref="{urn:airbus-adoc:types}attribute" maxOccurs="unbounded" minOccurs="0"/>
     *       </sequence>
     *       <attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       <attribute name="mode" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     </restriction>
     *   </complexContent>
     * </complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "attribute" })
    public static class Stylesheet {

        // This stays null until getAttribute is first called, and a null or empty list writes
        // nothing.
        @XmlElement(namespace = "urn:airbus-adoc:types")
        protected List<Attribute> attribute;
        // name and mode are optional attributes with no schema default, so null omits them.
        @XmlAttribute
        protected String name;
        @XmlAttribute
        protected String mode;

        /**
         * Gets the value of the attribute property.
         *
         * <p>
         * This accessor method returns a reference to the live list, not a
         * snapshot. Therefore any modification you make to the returned list
         * will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the attribute property.
         *
         * <p>
         * For example, to add a new item, do as follows:
         *
         * <pre>
         * getAttribute().add(newItem);
         * </pre>
         *
         *
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link Attribute }
         *
         *
         */
        public List<Attribute> getAttribute() {
            // This getter never returns null, and items added to the result are marshalled with
            // this object.
            if (attribute == null) {
                attribute = new ArrayList<Attribute>();
            }
            return this.attribute;
        }

        /**
         * Gets the value of the name property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getName() {
            return name;
        }

        /**
         * Sets the value of the name property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setName(String value) {
            this.name = value;
        }

        /**
         * Gets the value of the mode property.
         *
         * @return possible object is {@link String }
         *
         */
        public String getMode() {
            return mode;
        }

        /**
         * Sets the value of the mode property.
         *
         * @param value
         *            allowed object is {@link String }
         *
         */
        public void setMode(String value) {
            this.mode = value;
        }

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
     * <complexType>
     *   <simpleContent>
     *     <extension base="<http://www.w3.org/2001/XMLSchema>string">
     *       <attribute name="type" use="required" type="{urn:airbus-adoc:types}scrolling-target-type" />
     *     </extension>
     *   </simpleContent>
     * </complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "value" })
    public static class ScrollTo {

        // This field holds the element's text content. A class with an @XmlValue field may add
        // attributes but no child elements, so propOrder lists only this field.
        @XmlValue
        protected String value;
        // Required in the schema, but it is still null after reading input that lacks the
        // attribute, or when it was never set.
        @XmlAttribute(required = true)
        protected ScrollingTargetType type;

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
         * Gets the value of the type property.
         *
         * @return possible object is {@link ScrollingTargetType }
         *
         */
        public ScrollingTargetType getType() {
            return type;
        }

        /**
         * Sets the value of the type property.
         *
         * @param value
         *            allowed object is {@link ScrollingTargetType }
         *
         */
        public void setType(ScrollingTargetType value) {
            this.type = value;
        }

    }

}
