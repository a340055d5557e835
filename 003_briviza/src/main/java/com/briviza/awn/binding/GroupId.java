/*
 * Binds the group-id XML type, whose text content is the group identifier.
 */
package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for the group-id type: the identifier of a user group.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "group-id")
public class GroupId implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlValue
    protected String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
