/*
 * Binds the container XML type, whose repeated attribute elements become a list of Attribute
 * objects.
 */
package com.briviza.ang.generic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour container complex type: a list of attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "container", propOrder = {
    "attribute"
})
public class Container
    implements Serializable
{

    private static final long serialVersionUID = 1L;

    protected List<Attribute> attribute;

    // Creates the list on first call and returns it live, so callers add or remove entries on it;
    // there is no setter.
    public List<Attribute> getAttribute() {
        if (attribute == null) {
            attribute = new ArrayList<Attribute>();
        }
        return this.attribute;
    }

}
