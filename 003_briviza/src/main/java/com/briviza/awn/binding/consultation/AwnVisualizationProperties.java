/*
 * Lists where visualised items are placed. Without @XmlEnumValue, each constant is written in XML
 * as its own name.
 */
package com.briviza.awn.binding.consultation;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "awn-visualization-properties")
@XmlEnum
public enum AwnVisualizationProperties {
    AT_THE_END_OF_THE_FLOW,
    ON_THE_FLOW,
    NOT_INSERTED;

    public String value() { return name(); }

    /**
     * valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
     * null.
     */
    public static AwnVisualizationProperties fromValue(String v) {
        return valueOf(v);
    }
}
