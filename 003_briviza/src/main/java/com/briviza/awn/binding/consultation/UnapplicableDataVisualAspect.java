/*
 * Chooses how unapplicable data is shown. Constants map to XML by name, and fromValue throws
 * IllegalArgumentException for any other string.
 */
package com.briviza.awn.binding.consultation;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "unapplicable-data-visual-aspect")
@XmlEnum
public enum UnapplicableDataVisualAspect {
    HIDDEN,
    NORMAL,
    HATCHED;

    public String value() { return name(); }

    public static UnapplicableDataVisualAspect fromValue(String v) {
        return valueOf(v);
    }
}
