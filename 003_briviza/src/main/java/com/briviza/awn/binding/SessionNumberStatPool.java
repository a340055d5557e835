/*
 * JAXB binding for the sessionNumberStatPool element, which groups the SessionNumberStatElement
 * samples of one service under a required service attribute. SessionNumberStatPools collects
 * several of these pools.
 */
package com.briviza.awn.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"sessionNumberStatElement"})
@XmlRootElement(name = "sessionNumberStatPool")
public class SessionNumberStatPool implements Serializable {

    private final static long serialVersionUID = 1L;
    // With no annotation, each entry is written as a child sessionNumberStatElement element, in
    // list order. There is no setter, so callers add entries to the live list that the getter
    // returns.
    protected List<SessionNumberStatElement> sessionNumberStatElement;
    @XmlAttribute(required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String service;

    // Creates the list on first use, so the result is never null. Changes to the returned list
    // change this object directly, and these changes are what get marshalled.
    public List<SessionNumberStatElement> getSessionNumberStatElement() {
        if (sessionNumberStatElement == null) {
            sessionNumberStatElement = new ArrayList<SessionNumberStatElement>();
        }
        return this.sessionNumberStatElement;
    }

    public String getService() {
        return service;
    }

    public void setService(String value) {
        this.service = value;
    }

}
