package com.briviza.pdom.configuration.indexconfiguration.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "text-exclusion")
public class TextExclusion
{

    /**
     * The explicit name is needed because the XML attribute is hyphenated. Nothing marks it
     * required, so it stays null when the attribute is absent.
     */
    @XmlAttribute(name = "element-name")
    protected String elementName;

    /**
     * Gets the value of the elementName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getElementName()
    {
        // Returns null when the element-name attribute was missing.
        return elementName;
    }

    /**
     * Sets the value of the elementName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setElementName(String value)
    {
        this.elementName = value;
    }

}
