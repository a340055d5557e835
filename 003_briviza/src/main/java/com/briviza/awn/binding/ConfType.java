package com.briviza.awn.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for conf-type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="conf-type">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="SERVER"/>
 *     &lt;enumeration value="CLIENT"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "conf-type")
@XmlEnum
public enum ConfType {

	/**
	 * The constant names are the XML values, matched by exact, case-sensitive name.
	 */
	SERVER,
	CLIENT;

	public String value() {
		return name();
	}

	public static ConfType fromValue(String v) {
		// Throws IllegalArgumentException for any text other than SERVER or CLIENT, and
		// NullPointerException for null.
		return valueOf(v);
	}

}
