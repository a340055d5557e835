package com.briviza.awn.binding.valuerepresentation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for character-data complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="character-data">
 *   &lt;complexContent>
 *     &lt;extension base="{urn:airbus-adoc:value-representation}node">
 *       &lt;attribute name="data" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "character-data")
@XmlSeeAlso({
    // Listing the subclasses here lets a JAXB context built from this class also bind Text and
    // CdataSection.
    Text.class,
    CdataSection.class
})
public class CharacterData
    extends Node implements Serializable
{

    private final static long serialVersionUID = 1L;
    // With no name given, JAXB takes the attribute name from the field, so renaming the field
    // changes the XML. Field access also bypasses the accessors below.
    @XmlAttribute
    protected String data;

    /**
     * Gets the value of the data property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getData() {
        return data;
    }

    /**
     * Sets the value of the data property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setData(String value) {
        this.data = value;
    }

}
