/*
 * JAXB binding for blob-types, a list of type children. Each child carries the required mime and
 * extension attributes and an optional notation attribute. The list is exposed only through a
 * lazily created getter.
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
 * Java class for the blob-types element: the known blob types (MIME type, file extension,
 * notation).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "type" })
@XmlRootElement(name = "blob-types")
public class BlobTypes {

    // There is no annotation, so with FIELD access each entry maps to a repeated child element
    // named after the field, type.
    protected List<BlobTypes.Type> type;

    // Creates the list on first call and returns the field itself, not a copy. Entries are added
    // through this list because the class has no setter.
    public List<BlobTypes.Type> getType() {
        if (type == null) {
            type = new ArrayList<BlobTypes.Type>();
        }
        return this.type;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Type {

        @XmlAttribute(required = true)
        protected String mime;
        @XmlAttribute(required = true)
        protected String extension;
        /**
         * notation is the one optional attribute here, so it may be null. mime and extension are
         * marked required.
         */
        @XmlAttribute
        protected String notation;

        public String getMime() {
            return mime;
        }

        public void setMime(String value) {
            this.mime = value;
        }

        public String getExtension() {
            return extension;
        }

        public void setExtension(String value) {
            this.extension = value;
        }

        public String getNotation() {
            return notation;
        }

        public void setNotation(String value) {
            this.notation = value;
        }
    }
}
