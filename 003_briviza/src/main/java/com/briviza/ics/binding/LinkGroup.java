/*
 * JAXB binding for link-group. It holds a repeated link element in the urn:airbus-adoc:types
 * namespace, exposed through a lazily created list.
 */
package com.briviza.ics.binding;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the link-group element: links shown together.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "link" })
@XmlRootElement(name = "link-group")
public class LinkGroup {

    @XmlElement(namespace = "urn:airbus-adoc:types")
    protected List<Link> link;

    // Creates the list on first call and returns the field itself, so links are added through it.
    // A group with no link elements gives an empty list.
    public List<Link> getLink() {
        if (link == null) {
            link = new ArrayList<Link>();
        }
        return this.link;
    }
}
