package com.briviza.awn.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for alignment.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="alignment">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="LEFT"/>
 *     &lt;enumeration value="CENTER"/>
 *     &lt;enumeration value="RIGHT"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "alignment")
@XmlEnum
public enum Alignment {

	/**
	 * CENTER is the only value not in Align, and Align has TOP and BOTTOM, which this enum lacks.
	 * The two enums are not interchangeable.
	 */
	LEFT,
	CENTER,
	RIGHT;

	public String value() {
		return name();
	}

	public static Alignment fromValue(String v) {
		// Matching is case-sensitive by exact name. Unknown text throws IllegalArgumentException,
		// and null throws NullPointerException.
		return valueOf(v);
	}

}
