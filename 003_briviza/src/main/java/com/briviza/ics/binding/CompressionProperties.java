package com.briviza.ics.binding;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "compression-properties")
@XmlSeeAlso({ BlobsSettings.Compression.Specific.class })
public class CompressionProperties {

	// Integer, not int, so an absent attribute stays null and is left out on output.
	@XmlAttribute
	protected Integer level;
	@XmlAttribute
	protected Integer factor;

	/**
	 * Gets the value of the level property, 9 when not set.
	 * 
	 */
	public int getLevel() {
		// An absent level reads as 9, and setLevel(null) restores that. Any set value is returned
		// as is, with no range check.
		if (level == null) {
			return 9;
		} else {
			return level;
		}
	}

	/**
	 * Sets the value of the level property.
	 * 
	 */
	public void setLevel(Integer value) {
		this.level = value;
	}

	/**
	 * Gets the value of the factor property, 5 when not set.
	 * 
	 */
	public int getFactor() {
		// An absent factor reads as 5; setFactor(null) restores it.
		if (factor == null) {
			return 5;
		} else {
			return factor;
		}
	}

	/**
	 * Sets the value of the factor property.
	 * 
	 */
	public void setFactor(Integer value) {
		this.factor = value;
	}

}
