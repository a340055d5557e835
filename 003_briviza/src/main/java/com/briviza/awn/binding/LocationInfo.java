/*
 * Binds where a log event came from: class, method, file and line, all as optional XML attributes
 * of an unnamed type.
 */
package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the anonymous type: where a log event was raised.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class LocationInfo implements Serializable {

    private final static long serialVersionUID = 1L;
    /**
     * The XML attribute is named class, a Java keyword, so the field is clazz and the name is set
     * in the annotation.
     */
    @XmlAttribute(name = "class")
    protected String clazz;
    @XmlAttribute
    protected String method;
    @XmlAttribute
    protected String file;
    /**
     * The line number is held as a string, exactly as in the XML, so no number parsing can fail
     * here.
     */
    @XmlAttribute
    protected String line;

    public String getClazz() {
        return clazz;
    }

    public void setClazz(String value) {
        this.clazz = value;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String value) {
        this.method = value;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String value) {
        this.file = value;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String value) {
        this.line = value;
    }
}
