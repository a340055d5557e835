/*
 * Binds a named cell value to XML through field access. Both name and value are XML attributes, so
 * either stays null when absent from the input.
 */
package com.briviza.awn.binding.formresult;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the form-result-cell type: one cell of a form result line.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "form-result-cell")
public class FormResultCell implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlAttribute
    protected String name;
    @XmlAttribute
    protected String value;

    public String getName() {
        return name;
    }

    /**
     * The parameter is called value but it sets name; the value field changes only through
     * setValue.
     */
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
