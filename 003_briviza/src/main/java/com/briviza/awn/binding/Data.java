/*
 * Binds one name/value property of a log event, both carried as optional XML attributes of an
 * unnamed schema type.
 */
package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the anonymous type: one property of a log event.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Data implements Serializable {

    private final static long serialVersionUID = 1L;
    /**
     * Neither attribute is required, so either can be null after reading XML.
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

    /**
     * Returned as read; no conversion to a number or other type.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
