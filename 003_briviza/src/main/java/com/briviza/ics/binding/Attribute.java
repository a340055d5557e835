/*
 * JAXB type in the urn:airbus-adoc:types namespace. It maps a required name attribute and an
 * optional value attribute.
 */
package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the attribute type (urn:airbus-adoc:types): a name and its value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attribute", namespace = "urn:airbus-adoc:types")
public class Attribute {

    @XmlAttribute(required = true)
    protected String name;
    /**
     * Unlike name, this attribute is optional, so getValue returns null when the XML omits it.
     */
    @XmlAttribute
    protected String value;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
