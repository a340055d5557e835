/*
 * Three error kinds whose XML literals are exactly their constant names. value() and fromValue()
 * round-trip through name() and valueOf().
 */
package com.briviza.awn.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "error-type")
@XmlEnum
public enum ErrorType {

    IMAGE_ERROR,

    OVERFLOW_ERROR,

    NON_CRITICAL_ERROR;

    public String value() {
        return name();
    }

    /**
     * valueOf is case-sensitive: it throws IllegalArgumentException for an unknown name and
     * NullPointerException for null.
     */
    public static ErrorType fromValue(String v) {
        return valueOf(v);
    }

}
