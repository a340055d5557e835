/*
 * Maps the schema simple type "database-type" to Java constants, and each constant keeps its XML
 * literal in value. H_2 needs @XmlEnumValue because its Java name differs from the literal "H2".
 */
package com.briviza.awn.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "database-type")
@XmlEnum
public enum DatabaseType {


    /**
     * Database type Oracle
     * 
     */
    ORACLE("ORACLE"),

    /**
     * Embedded database
     * 
     */
    EMBEDDED("EMBEDDED"),

    /**
     * Database type H2
     * 
     */
    @XmlEnumValue("H2")
    H_2("H2");
    private final String value;

    DatabaseType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants and compares literals exactly and case-sensitively. For example, "H2"
     * returns H_2, while "h2", an unknown string or null throws IllegalArgumentException.
     */
    public static DatabaseType fromValue(String v) {
        for (DatabaseType c: DatabaseType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
