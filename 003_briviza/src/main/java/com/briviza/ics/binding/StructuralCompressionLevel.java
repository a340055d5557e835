/*
 * Binds structural-compression-level; XML strings must match the constant names exactly, since
 * fromValue() delegates to valueOf() and throws otherwise.
 */
package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "structural-compression-level")
@XmlEnum
public enum StructuralCompressionLevel {

    BEST_COMPRESSION,
    BEST_SPEED,
    DEFAULT_COMPRESSION,
    NO_COMPRESSION;

    public String value() {
        return name();
    }

    public static StructuralCompressionLevel fromValue(String v) {
        return valueOf(v);
    }

}
