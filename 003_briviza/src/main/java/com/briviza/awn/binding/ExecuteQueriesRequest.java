/*
 * Binds the root request "execute-queries-request": a required publication descriptor followed by
 * a required query string. The elements are named after the fields and written in that order. The
 * query text is stored exactly as given, with no checks.
 */
package com.briviza.awn.binding;

import com.briviza.ang.generic.PubDescriptor;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "publication",
    "query"
})
@XmlRootElement(name = "execute-queries-request")
public class ExecuteQueriesRequest
    implements Serializable
{

    private static final long serialVersionUID = 1L;
    @XmlElement(required = true)
    protected PubDescriptor publication;
    // Required in the schema, but nothing in this class stops it from being null or empty.
    @XmlElement(required = true)
    protected String query;

    public PubDescriptor getPublication() {
        return publication;
    }

    public void setPublication(PubDescriptor value) {
        this.publication = value;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String value) {
        this.query = value;
    }

}
