package com.briviza.awn.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * All Group checked families.
 * 
 * <p>Java class for group-family.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="group-family"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="NORMAL"/&gt;
 *     &lt;enumeration value="ADMINISTRATOR"/&gt;
 *     &lt;enumeration value="GUEST"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "group-family")
@XmlEnum
public enum GroupFamily {

    /**
     * These constants are declared in a different order from the schema enumeration. ordinal() and
     * values() follow this declaration order.
     */
    ADMINISTRATOR,
    GUEST,
    NORMAL;

    public String value(){
        return name();
    }

    /**
     * The match on the constant name is exact and case-sensitive. Unknown text throws
     * IllegalArgumentException and null throws NullPointerException.
     */
    public static GroupFamily fromValue( String v ){
        return valueOf( v );
    }
}
