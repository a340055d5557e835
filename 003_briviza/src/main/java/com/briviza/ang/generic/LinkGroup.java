/*
 * Binds the link-group XML type: a list of Link elements plus an optional name attribute, with
 * fields bound directly by JAXB.
 */
package com.briviza.ang.generic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour link-group complex type: a named group of links.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "link-group", propOrder = {
    "link"
})
public class LinkGroup
    implements Serializable
{

    private static final long serialVersionUID = 1L;

    protected List<Link> link;
    @XmlAttribute
    protected String name;

    // Never returns null: the list is made on first call and returned live, so links are added
    // through it.
    public List<Link> getLink() {
        if (link == null) {
            link = new ArrayList<Link>();
        }
        return this.link;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
