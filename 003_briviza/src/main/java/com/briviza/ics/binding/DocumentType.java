package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for document-type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 *
 * <pre>
 * <simpleType name="document-type">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="XML"/>
 *     <enumeration value="SGML"/>
 *   </restriction>
 * </simpleType>
 * </pre>
 *
 *
 */
@XmlType(name = "document-type")
@XmlEnum
public enum DocumentType {

    XML, SGML;

    public String value() {
        return name();
    }

    public static DocumentType fromValue(String v) {
        // valueOf needs the exact constant name, so "xml" or any unknown string throws
        // IllegalArgumentException, and null throws NullPointerException.
        return valueOf(v);
    }

}
