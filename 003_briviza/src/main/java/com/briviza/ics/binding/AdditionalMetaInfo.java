/*
 * JAXB binding for additional-meta-info, mapped through fields. The root holds one required
 * aircrafts-identification child and a required int version attribute. The child carries a single
 * attribute with the timestamp as text.
 */
package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for the additional-meta-info element: publication data kept beside meta-info.xml
 * (the time of the last aircrafts identification).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "aircraftsIdentification" })
@XmlRootElement(name = "additional-meta-info")
public class AdditionalMetaInfo {

    // The element name is hyphenated, so the name must be given here. With FIELD access the Java
    // field name alone would give a different element name.
    @XmlElement(name = "aircrafts-identification", required = true)
    protected AdditionalMetaInfo.AircraftsIdentification aircraftsIdentification;
    // This is a primitive int, so a document unmarshalled without the attribute leaves 0 here. The
    // required flag is not enforced unless a schema is set on the unmarshaller.
    @XmlAttribute(required = true)
    protected int version;

    public AdditionalMetaInfo.AircraftsIdentification getAircraftsIdentification() {
        return aircraftsIdentification;
    }

    public void setAircraftsIdentification(AdditionalMetaInfo.AircraftsIdentification value) {
        this.aircraftsIdentification = value;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int value) {
        this.version = value;
    }

    // The empty @XmlType name makes this an anonymous type that lives only inside the parent
    // element.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class AircraftsIdentification {

        /**
         * The timestamp is kept as a String, not a date type, so no parsing happens on unmarshal.
         * If the attribute is absent, the getter returns null.
         */
        @XmlAttribute(name = "aircrafts-identification-timestamp")
        protected String aircraftsIdentificationTimestamp;

        public String getAircraftsIdentificationTimestamp() {
            return aircraftsIdentificationTimestamp;
        }

        public void setAircraftsIdentificationTimestamp(String value) {
            this.aircraftsIdentificationTimestamp = value;
        }
    }
}
