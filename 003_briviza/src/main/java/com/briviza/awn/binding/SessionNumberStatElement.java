/*
 * JAXB binding for the sessionNumberStatElement root element, a single sample that pairs a
 * timestamp string with a count. A list of these samples is held by SessionNumberStatPool.
 */
package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "sessionNumberStatElement")
public class SessionNumberStatElement implements Serializable {

    private final static long serialVersionUID = 1L;
    /**
     * The anySimpleType schema type keeps the value as raw text; no date parsing or check is done
     * here.
     */
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String timestamp;
    /**
     * This is a primitive int, so it reads 0 if the attribute is absent, and it is always written,
     * even when never set.
     */
    @XmlAttribute(required = true)
    protected int number;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String value) {
        this.timestamp = value;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int value) {
        this.number = value;
    }

}
