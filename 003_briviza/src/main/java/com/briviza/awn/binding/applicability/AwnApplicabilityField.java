/*
 * Binds one name and value pair to XML. Both fields map to XML attributes and are read and written
 * directly through field access. So the getters and setters only hold values, with no checks, and
 * either may be null when its attribute is absent.
 */
package com.briviza.awn.binding.applicability;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the awn-applicability-field type: one field of an applicability item.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "awn-applicability-field")
public class AwnApplicabilityField implements Serializable {

    private final static long serialVersionUID = 1L;
    /**
     * With no name given on the annotation, the XML attribute takes the field's name.
     */
    @XmlAttribute
    protected String name;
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
