/*
 * JAXB type data-doc-update with two optional children, external then embedded. external gives a
 * location attribute. embedded holds the content as the element's text. @XmlSeeAlso registers
 * DocUpdate.Append and DocUpdate.Update with the JAXB context whenever this type is bound.
 */
package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Java class for the data-doc-update type: the new content of a document, embedded in the update
 * or in an external file of it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "data-doc-update", propOrder = { "external", "embedded" })
@XmlSeeAlso({ DocUpdate.Append.class, DocUpdate.Update.class })
public class DataDocUpdate {

    // Both fields are unannotated optional elements, in the propOrder sequence external then
    // embedded. The class itself does not check whether one, both or neither is set.
    protected DataDocUpdate.External external;
    protected DataDocUpdate.Embedded embedded;

    public DataDocUpdate.External getExternal() {
        return external;
    }

    public void setExternal(DataDocUpdate.External value) {
        this.external = value;
    }

    public DataDocUpdate.Embedded getEmbedded() {
        return embedded;
    }

    public void setEmbedded(DataDocUpdate.Embedded value) {
        this.embedded = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class External {

        /**
         * The location attribute is required whenever an external element is present.
         */
        @XmlAttribute(required = true)
        protected String location;

        public String getLocation() {
            return location;
        }

        public void setLocation(String value) {
            this.location = value;
        }
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "value" })
    public static class Embedded {

        // @XmlValue maps the element's text content to this String instead of a child element. For
        // example, <embedded>abc</embedded> gives the value "abc".
        @XmlValue
        protected String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
