/*
 * Binds revision-type, used by TocItem's revision-status attribute; XML strings must equal
 * constant names exactly for fromValue().
 */
package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "revision-type")
@XmlEnum
public enum RevisionType {

    NONE,
    DIRECT,
    INDIRECT;

    public String value() {
        return name();
    }

    public static RevisionType fromValue(String v) {
        return valueOf(v);
    }

}
