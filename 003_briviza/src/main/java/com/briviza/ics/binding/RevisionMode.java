/*
 * Binds revision-mode; XML values equal the constant names, so unmatched strings make fromValue()
 * throw IllegalArgumentException.
 */
package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "revision-mode")
@XmlEnum
public enum RevisionMode {

    NODE,
    ATTRIBUTE;

    public String value() {
        return name();
    }

    public static RevisionMode fromValue(String v) {
        return valueOf(v);
    }

}
