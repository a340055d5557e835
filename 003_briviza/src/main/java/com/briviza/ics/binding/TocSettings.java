/*
 * Binds the toc-settings root element, which holds namespace and level lists, an optional title
 * element, a required version attribute and an optional synchronization-enabled flag. Each level
 * carries text content plus a required name and an optional param-list attribute. JAXB fills the
 * fields directly. The list getters create live lists on first access, and
 * isSynchronizationEnabled() supplies true when the attribute is missing.
 */
package com.briviza.ics.binding;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Children are written in propOrder order: namespace, level, then title.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "namespace",
    "level",
    "title"
})
@XmlRootElement(name = "toc-settings")
public class TocSettings {

    protected List<Namespace> namespace;
    @XmlElement(required = true)
    protected List<Level> level;
    // title is a child element, not an attribute; it is null when absent.
    protected String title;
    // A primitive int, so a missing version attribute leaves 0 instead of failing.
    @XmlAttribute(required = true)
    protected int version;
    @XmlAttribute(name = "synchronization-enabled")
    protected Boolean synchronizationEnabled;

    public List<Namespace> getNamespace() {
        if (namespace == null) {
            namespace = new ArrayList<Namespace>();
        }
        return this.namespace;
    }

    public List<Level> getLevel() {
        if (level == null) {
            level = new ArrayList<Level>();
        }
        return this.level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int value) {
        this.version = value;
    }

    // Absence counts as enabled; only an explicit false in the XML turns it off.
    public boolean isSynchronizationEnabled() {
        if (synchronizationEnabled == null) {
            return true;
        } else {
            return synchronizationEnabled;
        }
    }

    public void setSynchronizationEnabled(Boolean value) {
        this.synchronizationEnabled = value;
    }

    // The element text goes to value through @XmlValue, and name and param-list are attributes on
    // the same element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "value"
    })
    public static class Level {

        @XmlValue
        protected String value;
        @XmlAttribute(required = true)
        protected String name;
        // Kept as one unparsed string; splitting it into parameters is up to callers.
        @XmlAttribute(name = "param-list")
        protected String paramList;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public String getParamList() {
            return paramList;
        }

        public void setParamList(String value) {
            this.paramList = value;
        }

    }

}
