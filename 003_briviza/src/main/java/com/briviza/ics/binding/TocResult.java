/*
 * Binds toc-result, in the types namespace, with constant names equal to XML values; fromValue()
 * throws for anything else.
 */
package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "toc-result", namespace = "urn:airbus-adoc:types")
@XmlEnum
public enum TocResult {

    NONE,
    TOC_ITEM,
    TOC_CHILDREN;

    public String value() {
        return name();
    }

    public static TocResult fromValue(String v) {
        return valueOf(v);
    }

}
