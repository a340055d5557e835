/*
 * JAXB binding of the publication root element. It inherits the key list of PublicationId, so its
 * identifying keys come first, followed by namespaces, title, language, issue number and access in
 * the propOrder sequence. Only title is a required element; the other single values stay null when
 * absent.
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
 * Java class for the publication element of publication.xml: the keys of the publication, the
 * namespaces of its queries, its title, language, issue number and access.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "namespace", "title", "language", "issueNumber", "access" })
@XmlRootElement(name = "publication")
public class Publication extends PublicationId {

    // Namespace prefixes and URIs used by the publication's queries; null until getNamespace
    // creates it.
    protected List<Namespace> namespace;
    @XmlElement(required = true)
    protected String title;
    protected String language;
    // Mapped to the issue-number element and kept as text, not as a number.
    @XmlElement(name = "issue-number")
    protected String issueNumber;
    protected Access access;

    // Creates the list on first call and returns the live list, so callers add namespaces to it
    // and never receive null.
    public List<Namespace> getNamespace() {
        if (namespace == null) {
            namespace = new ArrayList<Namespace>();
        }
        return this.namespace;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String value) {
        this.language = value;
    }

    public String getIssueNumber() {
        return issueNumber;
    }

    public void setIssueNumber(String value) {
        this.issueNumber = value;
    }

    public Access getAccess() {
        return access;
    }

    public void setAccess(Access value) {
        this.access = value;
    }
}
