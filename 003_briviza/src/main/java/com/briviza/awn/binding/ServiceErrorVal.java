/*
 * Fixed set of codes used by ServiceError's code attribute. In XML, each code's text is the
 * constant name itself.
 */
package com.briviza.awn.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "service-error-val")
@XmlEnum
public enum ServiceErrorVal {

    NO_PUBLICATION_MATCH,
    MORE_THAN_ONE_PUBLICATION_MATCH,
    SERVICE_NOT_AVAILABLE,
    SERVICE_INTERNAL_ERROR;

    public String value() {
        return name();
    }

    /**
     * Works through Enum.valueOf, so any string that is not exactly a constant name throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static ServiceErrorVal fromValue(String v) {
        return valueOf(v);
    }

}
