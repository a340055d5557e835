package com.briviza.ang.generic;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour scrolling-target-type.
 * 
 * <p>Le fragment de sch?ma suivant indique le contenu attendu figurant dans cette classe.
 * <p>
 * <pre>
 * &lt;simpleType name="scrolling-target-type">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="XPATH"/>
 *     &lt;enumeration value="NODE_IDENTIFIER"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "scrolling-target-type")
@XmlEnum
public enum ScrollingTargetType {

    /**
     * The constant names are the XML literals, so renaming one changes which input binds.
     */
    XPATH,
    NODE_IDENTIFIER;

    public String value() {
        return name();
    }

    /**
     * Case-sensitive. Throws IllegalArgumentException for unknown text and NullPointerException
     * for null.
     */
    public static ScrollingTargetType fromValue(String v) {
        return valueOf(v);
    }

}
