package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for additional-publication-filter complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="additional-publication-filter">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="msn" minOccurs="0">
 *           &lt;simpleType>
 *             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}int">
 *             &lt;/restriction>
 *           &lt;/simpleType>
 *         &lt;/element>
 *         &lt;element name="acn" minOccurs="0">
 *           &lt;simpleType>
 *             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *             &lt;/restriction>
 *           &lt;/simpleType>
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
@XmlType(name = "additional-publication-filter", propOrder = { "msn", "acn" })
public class AdditionalPublicationFilter implements Serializable {

	// Keep this value fixed. Changing it breaks deserialization of instances stored with the
	// current value.
	private static final long serialVersionUID = 1L;
	// Both elements are optional in the schema, so null means the element was absent. With FIELD
	// access, JAXB reads and writes these fields directly, and propOrder writes msn before acn.
	protected Integer msn;
	protected String acn;

	/**
	 * Gets the value of the msn property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getMsn() {
		// Returns null when msn was absent. Unboxing the result to int without a check throws
		// NullPointerException.
		return msn;
	}

	/**
	 * Sets the value of the msn property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setMsn(Integer value) {
		this.msn = value;
	}

	/**
	 * Gets the value of the acn property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAcn() {
		return acn;
	}

	/**
	 * Sets the value of the acn property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAcn(String value) {
		// Null is accepted, and acn is then left out when marshalled.
		this.acn = value;
	}

}
