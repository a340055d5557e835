/*
 * JAXB binding of the pub-descriptor type, which is a list of name and value pairs. JAXB fills the
 * key field directly, and callers reach the pairs only through the live list that getKey returns.
 */
package com.briviza.ics.binding;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the pub-descriptor type (urn:airbus-adoc:types): the keys (name and value) of the
 * publication a link leads to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pub-descriptor", namespace = "urn:airbus-adoc:types", propOrder = { "key" })
public class PubDescriptor {

    protected List<PubDescriptor.Key> key;

    // Creates the list empty on first call and returns it rather than a copy, so callers add or
    // remove keys on it; there is no setter.
    public List<PubDescriptor.Key> getKey() {
        if (key == null) {
            key = new ArrayList<PubDescriptor.Key>();
        }
        return this.key;
    }

    // One name and value pair; its place in the list follows its place in the document.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Key {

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
