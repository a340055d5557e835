package com.briviza.awn.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the form-field type: the values given to one field of a form.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "form-field", propOrder = { "value" })
public class FormField implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlAttribute
    protected String name;
    @XmlElement
    protected List<String> value;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /** Live list, created on first use. */
    public List<String> getValue() {
        if (value == null) {
            value = new ArrayList<String>();
        }
        return this.value;
    }
}
