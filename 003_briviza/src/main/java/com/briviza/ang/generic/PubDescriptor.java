/*
 * Binds the pub-descriptor XML type, a list of key elements whose name and value attributes
 * together identify one publication; the nested Key class holds each entry.
 */
package com.briviza.ang.generic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour pub-descriptor complex type: the keys (name, value) naming one publication.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "pub-descriptor", propOrder = {
    "key"
})
@XmlSeeAlso({
    // Registers Link.Publication with any JAXB context built for this class, so that type is known
    // when binding.
    Link.Publication.class
})
public class PubDescriptor
    implements Serializable
{

    private static final long serialVersionUID = 1L;

    protected List<PubDescriptor.Key> key;

    /**
     * Gets the value of the key property (live list).
     */
    public List<PubDescriptor.Key> getKey() {
        // Created on first call and returned live; the entries keep the order of the key elements.
        if (key == null) {
            key = new ArrayList<PubDescriptor.Key>();
        }
        return this.key;
    }

    /**
     * <p>Classe Java pour anonymous complex type: one publication key.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Key
        implements Serializable
    {

        private static final long serialVersionUID = 1L;

        /**
         * Required in the binding; null until set or read from XML.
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
