package com.briviza.ang.generic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Classe Java pour document complex type.
 * 
 * <p>Le fragment de sch?ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="document">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="target-path" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="start-display-path" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="scroll-to" minOccurs="0">
 *           &lt;complexType>
 *             &lt;simpleContent>
 *               &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
 *                 &lt;attribute name="type" use="required" type="{urn:airbus-adoc:types}scrolling-target-type" />
 *               &lt;/extension>
 *             &lt;/simpleContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element name="stylesheet" minOccurs="0">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;sequence>
 *                   &lt;element name="attribute" type="{urn:airbus-adoc:types}attribute" maxOccurs="unbounded" minOccurs="0"/>
 *                 &lt;/sequence>
 *                 &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *                 &lt;attribute name="mode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;element ref="{urn:airbus-adoc:types}decoration" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "document", propOrder = {
    "targetPath",
    "startDisplayPath",
    "scrollTo",
    "stylesheet",
    "decoration"
})
public class Document
    implements Serializable
{
	
	// Fixed at 1. Changing it breaks deserialization of Document instances saved earlier.
	private static final long serialVersionUID = 1L;

	// Required and written first by propOrder. Nothing here enforces it, so it can be null after
	// unmarshalling incomplete input.
	@XmlElement(name = "target-path", required = true)
    protected String targetPath;
    
	// Optional. Null means the element is left out on marshalling.
	@XmlElement(name = "start-display-path")
	protected String startDisplayPath;
	
	// Optional. When present, it carries both the scroll target text and its type.
	@XmlElement(name = "scroll-to")
	protected ScrollTo scrollTo;
	
	// There is no @XmlElement, so the element name comes from the field name: "stylesheet",
	// qualified by the package namespace.
	protected Stylesheet stylesheet;
    
	// Binds to repeated "decoration" elements, written last as propOrder lists. It stays null
	// until getDecoration or unmarshalling fills it.
	protected List<Decoration> decoration;

    /**
     * Obtient la valeur de la propri?t? targetPath.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTargetPath() {
        return targetPath;
    }

    /**
     * D?finit la valeur de la propri?t? targetPath.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTargetPath(String value) {
        this.targetPath = value;
    }

    /**
     * Obtient la valeur de la propri?t? startDisplayPath.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStartDisplayPath() {
        return startDisplayPath;
    }

    /**
     * D?finit la valeur de la propri?t? startDisplayPath.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStartDisplayPath(String value) {
        this.startDisplayPath = value;
    }

    /**
     * Obtient la valeur de la propri?t? scrollTo.
     * 
     * @return
     *     possible object is
     *     {@link ScrollTo }
     *     
     */
    public ScrollTo getScrollTo() {
        // Returns null when the scroll-to element was absent, so callers must check before reading
        // its type or value.
        return scrollTo;
    }

    /**
     * D?finit la valeur de la propri?t? scrollTo.
     * 
     * @param value
     *     allowed object is
     *     {@link ScrollTo }
     *     
     */
    public void setScrollTo(ScrollTo value) {
        this.scrollTo = value;
    }

    /**
     * Obtient la valeur de la propri?t? stylesheet.
     * 
     * @return
     *     possible object is
     *     {@link Stylesheet }
     *     
     */
    public Stylesheet getStylesheet() {
        return stylesheet;
    }

    /**
     * D?finit la valeur de la propri?t? stylesheet.
     * 
     * @param value
     *     allowed object is
     *     {@link Stylesheet }
     *     
     */
    public void setStylesheet(Stylesheet value) {
        this.stylesheet = value;
    }

    /**
     * Gets the value of the decoration property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the decoration property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDecoration().add(newItem);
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
        // Created on first access, so callers can add to it directly. An empty list writes no
        // decoration elements.
        if (decoration == null) {
            decoration = new ArrayList<Decoration>();
        }
        return this.decoration;
    }


    /**
     * <p>Classe Java pour anonymous complex type.
     * 
     * <p>Le fragment de sch?ma suivant indique le contenu attendu figurant dans cette classe.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="attribute" type="{urn:airbus-adoc:types}attribute" maxOccurs="unbounded" minOccurs="0"/>
     *       &lt;/sequence>
     *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="mode" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "attribute"
    })
    public static class Stylesheet
        implements Serializable
    {
    	
    	// Fixed at 1 for stable serialization of Stylesheet.
    	private static final long serialVersionUID = 1L;
    	
        // Binds to repeated "attribute" child elements. It stays null until first access.
        protected List<Attribute> attribute;
        
        // The name and mode attributes are both optional, so either may be null.
        @XmlAttribute
        protected String name;
        @XmlAttribute
        protected String mode;

        /**
         * Gets the value of the attribute property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the attribute property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getAttribute().add(newItem);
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
            // The list is created on first access and is live, so changes to it show up when the
            // object is marshalled.
            if (attribute == null) {
                attribute = new ArrayList<Attribute>();
            }
            return this.attribute;
        }

        /**
         * Obtient la valeur de la propri?t? name.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getName() {
            return name;
        }

        /**
         * D?finit la valeur de la propri?t? name.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setName(String value) {
            this.name = value;
        }

        /**
         * Obtient la valeur de la propri?t? mode.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getMode() {
            return mode;
        }

        /**
         * D?finit la valeur de la propri?t? mode.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setMode(String value) {
            this.mode = value;
        }

    }


    /**
     * <p>Classe Java pour anonymous complex type.
     * 
     * <p>Le fragment de sch?ma suivant indique le contenu attendu figurant dans cette classe.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;simpleContent>
     *     &lt;extension base="&lt;http://www.w3.org/2001/XMLSchema>string">
     *       &lt;attribute name="type" use="required" type="{urn:airbus-adoc:types}scrolling-target-type" />
     *     &lt;/extension>
     *   &lt;/simpleContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class ScrollTo
        implements Serializable
    {
    	
    	// Fixed at 1 for stable serialization of ScrollTo.
    	private static final long serialVersionUID = 1L;
    	
    	// Holds the element's text content, not a child element. A class with @XmlValue may have
    	// attributes but no child elements.
    	@XmlValue
        protected String value;
    	
        // Required, but it can still be null after unmarshalling if the attribute is missing. An
        // unknown literal does not bind to a constant.
        @XmlAttribute(required = true)
        protected ScrollingTargetType type;

        /**
         * Obtient la valeur de la propri?t? value.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getValue() {
            return value;
        }

        /**
         * D?finit la valeur de la propri?t? value.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Obtient la valeur de la propri?t? type.
         * 
         * @return
         *     possible object is
         *     {@link ScrollingTargetType }
         *     
         */
        public ScrollingTargetType getType() {
            // May be null, as noted on the field. Check it before choosing how to interpret the
            // value.
            return type;
        }

        /**
         * D?finit la valeur de la propri?t? type.
         * 
         * @param value
         *     allowed object is
         *     {@link ScrollingTargetType }
         *     
         */
        public void setType(ScrollingTargetType value) {
            this.type = value;
        }

    }

}
