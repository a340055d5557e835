/*
 * Binds the label XML type, a FormComponent that carries its text in an optional text attribute.
 */
package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the label type: a form component showing a text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "label")
public class Label extends FormComponent implements Serializable {

    private final static long serialVersionUID = 1L;
    /**
     * Null when the text attribute is absent; stored as given, with no trimming.
     */
    @XmlAttribute
    protected String text;

    public String getText() {
        return text;
    }

    public void setText(String value) {
        this.text = value;
    }
}
