/*
 * Binds the extracted-content-info XML element, whose only data is the required content-size
 * attribute. JAXB reads and writes the int field directly, not through the accessors.
 */
package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "extracted-content-info")
public class ExtractedContentInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The field is a primitive int, so an object never set, or read from XML lacking the
	 * attribute, holds 0 rather than null.
	 */
	@XmlAttribute(name = "content-size", required = true)
	protected int contentSize;

	/**
	 * Gets the value of the contentSize property.
	 * 
	 */
	public int getContentSize() {
		return contentSize;
	}

	/**
	 * Sets the value of the contentSize property.
	 * 
	 */
	public void setContentSize(int value) {
		this.contentSize = value;
	}

}
