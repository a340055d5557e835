package com.briviza.awn.binding;

import com.briviza.ang.generic.Link;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * ADOC menu item element schema.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "menu-item-element", propOrder = {
    "separator",
    "item"
})
public class MenuItemElement implements Serializable
{
	
	// serialVersionUID is fixed at 1 so serialized instances stay readable across rebuilds. An
	// incompatible change to the fields needs a deliberate bump. With FIELD access JAXB reads and
	// writes the fields directly, so the getters and setters take no part in XML binding.
	private static final long serialVersionUID = 1L;
    // Typed as Object, so JAXB maps it as anyType and the runtime class of an unmarshalled value
    // depends on the content. It has no annotation, so the element is named "separator" after the
    // field, and null leaves it out.
    protected Object separator;
    // Unannotated, so this binds as element "item" by field name and is written after separator,
    // as propOrder requires. Renaming the field means renaming it in propOrder too.
    protected Item item;
    /**
     * Get the value of the separator property.
     * 
     * @return
     *     possible object is
     *     {@link Object }
     *     
     */
    public Object getSeparator() {
        return separator;
    }

    /**
     * Set the value of the separator property.
     * 
     * @param value
     *     allowed object is
     *     {@link Object }
     *     
     */
    public void setSeparator(Object value) {
        this.separator = value;
    }

	public Item getItem()
	{
		return item;
	}

	public void setItem(Item item)
	{
		this.item = item;
	}

	/**
	 * <p>Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content
	 * contained within this class.
	 * 
	 * <pre>
	 *  <complexType>
	 *    <complexContent>
	 *      <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *        <sequence>
	 *          <element ref="{urn:airbus-adoc:types}link"/>
	 *          <element ref="{urn:airbus-adoc:gui}activation-jscript" minOccurs="0"/>
	 *          <element ref="{urn:airbus-adoc:gui}visibility-jscript" minOccurs="0"/>
	 *        </sequence>
	 *        <attribute name="title" use="required" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
	 *        <attribute name="mnemonic" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
	 *        <attribute name="accelerator" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
	 *        <attribute name="image" type="{http://www.w3.org/2001/XMLSchema}anySimpleType" />
	 *      </restriction>
	 *    </complexContent>
	 *  </complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {
	    "link",
	    "activationJscript",
	    "visibilityJscript"
	})
	public static class Item implements Serializable
	{

		// Anonymous nested type (empty XmlType name). It has no global schema name and appears
		// only inside a menu-item-element.
		private static final long serialVersionUID = 1L;
		// Only link gets an explicit namespace here. required=true shapes the generated schema,
		// but the unmarshaller does not reject a missing link unless a schema is set, so this can
		// still be null.
		@XmlElement(namespace = "urn:airbus-adoc:types", required = true)
	    protected Link link;
	    // Both script elements are optional; null leaves them out of the output.
	    @XmlElement(name = "activation-jscript")
	    protected String activationJscript;
	    @XmlElement(name = "visibility-jscript")
	    protected String visibilityJscript;
	    // required only documents the schema. An item read without a title leaves null here, and
	    // null is not written.
	    @XmlAttribute(required = true)
	    protected String title;
	    // anySimpleType only affects the generated schema; the value is kept and written as the
	    // raw string.
	    @XmlAttribute
	    @XmlSchemaType(name = "anySimpleType")
	    protected String mnemonic;
	    @XmlAttribute
	    @XmlSchemaType(name = "anySimpleType")
	    protected String accelerator;
	    @XmlAttribute
	    @XmlSchemaType(name = "anySimpleType")
	    protected String image;

	    /**
	     * Get the value of the link property.
	     * 
	     * @return
	     *     possible object is
	     *     {@link Link }
	     *     
	     */
	    public Link getLink() {
	        return link;
	    }

	    /**
	     * Set the value of the link property.
	     * 
	     * @param value
	     *     allowed object is
	     *     {@link Link }
	     *     
	     */
	    public void setLink(Link value) {
	        this.link = value;
	    }

	    /**
	     * Get the value of the activationJscript property.
	     * 
	     * @return
	     *     possible object is
	     *     {@link String }
	     *     
	     */
	    public String getActivationJscript() {
	        return activationJscript;
	    }

	    /**
	     * Set the value of the activationJscript property.
	     * 
	     * @param value
	     *     allowed object is
	     *     {@link String }
	     *     
	     */
	    public void setActivationJscript(String value) {
	        this.activationJscript = value;
	    }

	    /**
	     * Get the value of the visibilityJscript property.
	     * 
	     * @return
	     *     possible object is
	     *     {@link String }
	     *     
	     */
	    public String getVisibilityJscript() {
	        return visibilityJscript;
	    }

	    /**
	     * Set the value of the visibilityJscript property.
	     * 
	     * @param value
	     *     allowed object is
	     *     {@link String }
	     *     
	     */
	    public void setVisibilityJscript(String value) {
	        this.visibilityJscript = value;
	    }

	    /**
	     * Get the value of the title property.
	     * 
	     * @return
	     *     possible object is
	     *     {@link String }
	     *     
	     */
	    public String getTitle() {
	        return title;
	    }

	    /**
	     * Set the value of the title property.
	     * 
	     * @param value
	     *     allowed object is
	     *     {@link String }
	     *     
	     */
	    public void setTitle(String value) {
	        this.title = value;
	    }

	    /**
	     * Get the value of the mnemonic property.
	     * 
	     * @return
	     *     possible object is
	     *     {@link String }
	     *     
	     */
	    public String getMnemonic() {
	        return mnemonic;
	    }

	    /**
	     * Set the value of the mnemonic property.
	     * 
	     * @param value
	     *     allowed object is
	     *     {@link String }
	     *     
	     */
	    public void setMnemonic(String value) {
	        this.mnemonic = value;
	    }

	    /**
	     * Get the value of the accelerator property.
	     * 
	     * @return
	     *     possible object is
	     *     {@link String }
	     *     
	     */
	    public String getAccelerator() {
	        return accelerator;
	    }

	    /**
	     * Set the value of the accelerator property.
	     * 
	     * @param value
	     *     allowed object is
	     *     {@link String }
	     *     
	     */
	    public void setAccelerator(String value) {
	        this.accelerator = value;
	    }

	    /**
	     * Get the value of the image property.
	     * 
	     * @return
	     *     possible object is
	     *     {@link String }
	     *     
	     */
	    public String getImage() {
	        return image;
	    }

	    /**
	     * Set the value of the image property.
	     * 
	     * @param value
	     *     allowed object is
	     *     {@link String }
	     *     
	     */
	    public void setImage(String value) {
	        this.image = value;
	    }

	}
}
