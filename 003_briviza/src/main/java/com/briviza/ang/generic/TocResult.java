package com.briviza.ang.generic;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour toc-result.
 * 
 * <p>Le fragment de sch?ma suivant indique le contenu attendu figurant dans cette classe.
 * <p>
 * <pre>
 * &lt;simpleType name="toc-result">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="NONE"/>
 *     &lt;enumeration value="TOC_ITEM"/>
 *     &lt;enumeration value="TOC_CHILDREN"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "toc-result")
@XmlEnum
public enum TocResult {

    /**
     * The constant names are the XML literals, so renaming one changes which input binds.
     */
    NONE,
    TOC_ITEM,
    TOC_CHILDREN;

    public String value() {
        return name();
    }

    /**
     * Case-sensitive. Throws IllegalArgumentException for unknown text and NullPointerException
     * for null.
     */
    public static TocResult fromValue(String v) {
        return valueOf(v);
    }

}
