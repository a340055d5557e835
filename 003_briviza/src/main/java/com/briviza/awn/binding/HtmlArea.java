/*
 * Binds the html-area XML type, a FormComponent whose element text is the HTML content, along with
 * whatever FormComponent itself binds.
 */
package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for the html-area type: a form component showing HTML text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "html-area")
public class HtmlArea extends FormComponent implements Serializable {

    private final static long serialVersionUID = 1L;
    /**
     * The element's text becomes this string as is, with no parsing of the HTML.
     */
    @XmlValue
    protected String content;

    public String getContent() {
        return content;
    }

    public void setContent(String value) {
        this.content = value;
    }
}
