/*
 * JAXB enum for the schema's "access" type, whose XML text is exactly each constant's name.
 */
package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlEnum
@XmlType(name = "access")
public enum Access {

    READ_WRITE,
    READ_ONLY;

    public String value() {
        return name();
    }

    /**
     * Uses the enum's valueOf, so matching is case-sensitive: "READ_ONLY" works, "read_only"
     * throws IllegalArgumentException.
     */
    public static Access fromValue(String v) {
        return valueOf(v);
    }

}
