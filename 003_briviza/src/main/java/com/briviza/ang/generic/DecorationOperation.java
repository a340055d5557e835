package com.briviza.ang.generic;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour decoration-operation.
 * 
 * <p>Le fragment de sch?ma suivant indique le contenu attendu figurant dans cette classe.
 * <p>
 * <pre>
 * &lt;simpleType name="decoration-operation">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="HIGHLIGHT"/>
 *     &lt;enumeration value="ZOOM"/>
 *     &lt;enumeration value="FRAME"/>
 *     &lt;enumeration value="TOCPARAM"/>
 *     &lt;enumeration value="WORDSEARCH"/>
 *     &lt;enumeration value="CLOSEVIEWER"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "decoration-operation")
@XmlEnum
public enum DecorationOperation {

    /**
     * The constant names are the exact XML literals. Renaming or reordering changes which
     * attribute values bind.
     */
    HIGHLIGHT,
    ZOOM,
    FRAME,
    TOCPARAM,
    WORDSEARCH,
    CLOSEVIEWER;

    public String value() {
        return name();
    }

    /**
     * valueOf matches case-sensitively. It throws IllegalArgumentException for unknown text and
     * NullPointerException for null.
     */
    public static DecorationOperation fromValue(String v) {
        return valueOf(v);
    }

}
