package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for mark-type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 *
 * <pre>
 * &lt;simpleType name="mark-type">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}NMTOKEN">
 *     &lt;enumeration value="ANNOTATION"/>
 *     &lt;enumeration value="BOOKMARK"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "mark-type")
@XmlEnum
public enum MarkType {

    /**
     * The names double as XML tokens, so ANNOTATION and BOOKMARK must match the schema spelling
     * exactly.
     */
    ANNOTATION, BOOKMARK;

    public String value() {
        return name();
    }

    public static MarkType fromValue(String v) {
        // Unknown or null text throws an exception rather than returning null.
        return valueOf(v);
    }

}
