package com.briviza.awn.binding;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for optimization-strategy.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * <simpleType name="optimization-strategy">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="MEMORY" />
 *     <enumeration value="BEST_SPEED" />
 *     <enumeration value="AVERAGE" />
 *     <enumeration value="BEST_MEMORY" />
 *     <enumeration value="SPEED" />
 *   </restriction>
 * </simpleType>
 * </pre>
 * 
 */
@XmlType(name = "optimization-strategy")
@XmlEnum
public enum OptimizationStrategy
{
	/**
	 * The constant names are the XML literals, so renaming or reordering nothing but names still
	 * changes what is written.
	 */
	MEMORY, BEST_SPEED, AVERAGE, BEST_MEMORY, SPEED;

	public String value()
	{
		return name();
	}

	/**
	 * valueOf is case-sensitive. It throws IllegalArgumentException for an unknown literal and
	 * NullPointerException for null.
	 */
	public static OptimizationStrategy fromValue(String v)
	{
		return valueOf(v);
	}
}
