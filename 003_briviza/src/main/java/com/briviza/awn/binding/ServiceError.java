/*
 * JAXB binding for the service-error root element, made of a required code attribute taken from
 * ServiceErrorVal and an optional free-text description. Both are read and written straight
 * through the fields because of FIELD access.
 */
package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "service-error")
public class ServiceError implements Serializable {

    private final static long serialVersionUID = 1L;
    /**
     * Marked required for schema output, but nothing in Java stops it from staying null. It is
     * written as the constant's name, for example code="NO_PUBLICATION_MATCH".
     */
    @XmlAttribute(required = true)
    protected ServiceErrorVal code;
    @XmlAttribute
    protected String description;

    public ServiceErrorVal getCode() {
        return code;
    }

    public void setCode(ServiceErrorVal value) {
        this.code = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

}
