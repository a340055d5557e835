/*
 * Binds scrolling-target-type in the separate types namespace rather than the package default; XML
 * values equal the constant names.
 */
package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "scrolling-target-type", namespace = "urn:airbus-adoc:types")
@XmlEnum
public enum ScrollingTargetType {

    XPATH,
    NODE_IDENTIFIER;

    public String value() {
        return name();
    }

    public static ScrollingTargetType fromValue(String v) {
        return valueOf(v);
    }

}
