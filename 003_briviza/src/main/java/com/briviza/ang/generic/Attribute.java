/*
 * Binds an XML type holding a name and a value, both carried as XML attributes; JAXB reads and
 * writes the fields directly because access is by field.
 */
package com.briviza.ang.generic;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour attribute complex type: a (name, value) pair.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "attribute")
public class Attribute
    implements Serializable
{

    private static final long serialVersionUID = 1L;

    /**
     * Both attributes are marked required in the binding; the fields stay null until set.
     */
    @XmlAttribute(required = true)
    protected String name;
    @XmlAttribute(required = true)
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
