package com.briviza.awn.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * Allowed log levels
 * 
 * <p>Java class for log-level.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="log-level"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="INFO"/&gt;
 *     &lt;enumeration value="WARN"/&gt;
 *     &lt;enumeration value="ERROR"/&gt;
 *     &lt;enumeration value="FATAL"/&gt;
 *     &lt;enumeration value="DEBUG"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 * 
 */
@XmlType(name = "log-level")
@XmlEnum
public enum LogLevel {

    /**
     * Values are written as their constant names. Declaration order is not a severity order, and
     * DEBUG comes last.
     */
    INFO,
    WARN,
    ERROR,
    FATAL,
    DEBUG;

    public String value(){
        return name();
    }

    /**
     * The match is case-sensitive. Unknown text throws IllegalArgumentException and null throws
     * NullPointerException.
     */
    public static LogLevel fromValue( String v ){
        return valueOf( v );
    }
}
