package com.briviza.awn.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for publication-update-state.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * <simpleType name="publication-update-state">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="PENDING" />
 *     <enumeration value="FINISHED" />
 *   </restriction>
 * </simpleType>
 * </pre>
 * 
 */
@XmlType(name = "publication-update-state")
@XmlEnum
public enum PublicationUpdateState
{
	/**
	 * The constant names are the XML literals, so renaming one changes the value on the wire.
	 */
	PENDING, FINISHED;

	public String value()
	{
		return name();
	}

	/**
	 * valueOf is case-sensitive. It throws IllegalArgumentException for an unknown literal and
	 * NullPointerException for null.
	 */
	public static PublicationUpdateState fromValue(String v)
	{
		return valueOf(v);
	}
}
