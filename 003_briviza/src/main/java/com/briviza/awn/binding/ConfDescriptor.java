/*
 * Binds the conf-descriptor XML type describing a client setup: optional jre, locale and os child
 * elements, written in that order by propOrder, each bound to a nested class whose values are XML
 * attributes. The nested types are anonymous in the schema, so they exist only inside this
 * element. Each getter returns null when its element was absent.
 */
package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the conf-descriptor type: a client configuration: JRE, locale and operating system.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "conf-descriptor", propOrder = { "jre", "locale", "os" })
public class ConfDescriptor implements Serializable {

    private final static long serialVersionUID = 1L;
    @XmlElement
    protected ConfDescriptor.Jre jre;
    @XmlElement
    protected ConfDescriptor.Locale locale;
    @XmlElement
    protected ConfDescriptor.Os os;

    public ConfDescriptor.Jre getJre() {
        return jre;
    }

    // Setting null leaves the jre element out of the written XML.
    public void setJre(ConfDescriptor.Jre value) {
        this.jre = value;
    }

    public ConfDescriptor.Locale getLocale() {
        return locale;
    }

    public void setLocale(ConfDescriptor.Locale value) {
        this.locale = value;
    }

    public ConfDescriptor.Os getOs() {
        return os;
    }

    public void setOs(ConfDescriptor.Os value) {
        this.os = value;
    }

    /**
     * <p>Java class for the anonymous type: the JRE version.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Jre implements Serializable {

        private final static long serialVersionUID = 1L;
        /**
         * Kept as the raw attribute text; no version parsing or comparison happens here.
         */
        @XmlAttribute
        protected String version;

        /**
         * Null when the version attribute was absent.
         */
        public String getVersion() {
            return version;
        }

        public void setVersion(String value) {
            this.version = value;
        }
    }

    /**
     * <p>Java class for the anonymous type: the locale.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Locale implements Serializable {

        private final static long serialVersionUID = 1L;
        /**
         * Language and country are plain strings, not checked against any code list; inside
         * ConfDescriptor the name Locale means this nested class, not java.util.Locale.
         */
        @XmlAttribute
        protected String language;
        @XmlAttribute
        protected String country;

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String value) {
            this.language = value;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String value) {
            this.country = value;
        }
    }

    /**
     * <p>Java class for the anonymous type: the operating system.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Os implements Serializable {

        private final static long serialVersionUID = 1L;
        /**
         * Both name and version are optional attributes and stay null when missing.
         */
        @XmlAttribute
        protected String name;
        @XmlAttribute
        protected String version;

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String value) {
            this.version = value;
        }
    }
}
