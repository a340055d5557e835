package com.briviza.awn.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for align.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="align">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="LEFT"/>
 *     &lt;enumeration value="RIGHT"/>
 *     &lt;enumeration value="TOP"/>
 *     &lt;enumeration value="BOTTOM"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "align")
@XmlEnum
public enum Align {

	/**
	 * Each constant name is the exact XML value. Renaming one changes the accepted text.
	 */
	LEFT,
	RIGHT,
	TOP,
	BOTTOM;

	public String value() {
		// name() is the same string that fromValue accepts, so a value survives the round trip.
		return name();
	}

	public static Align fromValue(String v) {
		// Enum.valueOf is case-sensitive. It throws IllegalArgumentException for an unknown value
		// and NullPointerException for null.
		return valueOf(v);
	}

}
