/*
 * Fixed set of user families. Each family's XML text is the constant name.
 */
package com.briviza.awn.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "user-family")
@XmlEnum
public enum UserFamily {

    STANDARD,
    VIRTUAL;

    public String value() {
        return name();
    }

    /**
     * Uses Enum.valueOf, so unknown text throws IllegalArgumentException and null throws
     * NullPointerException.
     */
    public static UserFamily fromValue(String v) {
        return valueOf(v);
    }

}
