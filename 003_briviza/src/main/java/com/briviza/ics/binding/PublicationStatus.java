/*
 * Maps the publication-status XML enumeration one to one onto constant names, so value() is name()
 * and fromValue() is valueOf(), which throws on unknown strings.
 */
package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "publication-status")
@XmlEnum
public enum PublicationStatus {

    DEFINED,
    VALID,
    CORRUPTED,
    INVALID,
    DELETED;

    public String value() {
        return name();
    }

    public static PublicationStatus fromValue(String v) {
        return valueOf(v);
    }

}
