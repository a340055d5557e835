package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for node-title-context.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 *
 * <pre>
 * &lt;simpleType name="node-title-context">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}NMTOKEN">
 *     &lt;enumeration value="TOOLTIP"/>
 *     &lt;enumeration value="WINDOW_TITLE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "node-title-context")
@XmlEnum
public enum NodeTitleContext {

    /**
     * The names are the XML tokens, so WINDOW_TITLE keeps its underscore in the document.
     */
    TOOLTIP, WINDOW_TITLE;

    public String value() {
        return name();
    }

    public static NodeTitleContext fromValue(String v) {
        // The match is case-sensitive, and unknown or null text throws an exception.
        return valueOf(v);
    }

}
