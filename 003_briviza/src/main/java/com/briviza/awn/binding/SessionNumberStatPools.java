/*
 * JAXB binding for the sessionNumberStatPools root element. It holds only an ordered list of
 * SessionNumberStatPool children, one for each service.
 */
package com.briviza.awn.binding;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"sessionNumberStatPool"})
@XmlRootElement(name = "sessionNumberStatPools")
public class SessionNumberStatPools implements Serializable {

    private final static long serialVersionUID = 1L;
    protected List<SessionNumberStatPool> sessionNumberStatPool;

    // Creates the list lazily and returns the live list, never a copy. Callers fill it in place
    // because there is no setter.
    public List<SessionNumberStatPool> getSessionNumberStatPool() {
        if (sessionNumberStatPool == null) {
            sessionNumberStatPool = new ArrayList<SessionNumberStatPool>();
        }
        return this.sessionNumberStatPool;
    }

}
