package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * <p>Java class for the anonymous type: the stack trace of a log event.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class Throwable implements Serializable {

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
