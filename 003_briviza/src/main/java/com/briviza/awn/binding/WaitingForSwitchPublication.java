package com.briviza.awn.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * 			Tells which publication to consider: the original one or the copy one.
 * 		
 * <p>Java class for waiting-for-switch-publication.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="waiting-for-switch-publication">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="COPY"/>
 *     &lt;enumeration value="ORIGINAL"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "waiting-for-switch-publication")
@XmlEnum
public enum WaitingForSwitchPublication {

    COPY,
    ORIGINAL;

    /**
     * Constant names equal the XML values, so renaming a constant changes the text that is both
     * written and accepted.
     */
    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for any other text, including lowercase, and
     * NullPointerException for null.
     */
    public static WaitingForSwitchPublication fromValue(String v) {
        return valueOf(v);
    }

}
