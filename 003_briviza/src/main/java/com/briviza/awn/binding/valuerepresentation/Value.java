package com.briviza.awn.binding.valuerepresentation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for value complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="value">
 *   &lt;complexContent>
 *     &lt;extension base="{urn:airbus-adoc:value-representation}value-representation">
 *       &lt;attribute name="string-representation" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "value")
public class Value
    extends ValueRepresentation implements Serializable
{

    /**
     * Unlike its base, this type carries content: a string attribute written as
     * string-representation.
     */
    private final static long serialVersionUID = 1L;
    /**
     * Here required only shapes the schema. JAXB does not enforce it when marshalling without
     * schema validation, and a null field leaves the attribute out.
     */
    @XmlAttribute(name = "string-representation", required = true)
    protected String stringRepresentation;

    /**
     * Gets the value of the stringRepresentation property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStringRepresentation() {
        return stringRepresentation;
    }

    /**
     * Sets the value of the stringRepresentation property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStringRepresentation(String value) {
        this.stringRepresentation = value;
    }

}
