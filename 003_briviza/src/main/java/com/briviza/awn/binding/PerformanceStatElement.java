/*
 * Binds the performanceStatElement root element: one measured value with the time it was taken,
 * both as XML attributes.
 */
package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the anonymous type: one performance measure at a time.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "performanceStatElement")
public class PerformanceStatElement implements Serializable {

    private final static long serialVersionUID = 1L;
    /**
     * The timestamp stays text; its format is not checked or parsed here.
     */
    @XmlAttribute
    protected String timestamp;
    /**
     * A primitive long, so a missing value attribute leaves it at 0 rather than null.
     */
    @XmlAttribute
    protected long value;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String value) {
        this.timestamp = value;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
