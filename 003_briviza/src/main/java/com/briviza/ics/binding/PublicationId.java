/*
 * JAXB binding of the publication-id element, which is a list of name and value keys. Publication
 * extends it, so both share the same key list and getKey.
 */
package com.briviza.ics.binding;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the publication-id element: the keys (name and value) identifying a publication.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "publication-id", propOrder = { "key" })
@XmlRootElement(name = "publication-id")
public class PublicationId {

    protected List<PublicationId.Key> key;

    // Creates the list lazily and returns the live list, so a caller builds an identifier by
    // adding Key objects to it; null is never returned.
    public List<PublicationId.Key> getKey() {
        if (key == null) {
            key = new ArrayList<PublicationId.Key>();
        }
        return this.key;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Key {

        /**
         * Name and value are attributes of each key element, not child elements.
         */
        @XmlAttribute(required = true)
        protected String name;
        @XmlAttribute(required = true)
        protected String value;

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
