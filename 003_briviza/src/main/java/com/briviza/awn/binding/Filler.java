package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "filler")
public class Filler extends FormComponent implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The value is kept as raw text and never parsed or validated here. It is null when the
	 * attribute is absent. Grid and weight attributes come from FormComponent.
	 */
	@XmlAttribute(name = "fixed-size")
	protected String fixedSize;

	/**
	 * Gets the value of the fixedSize property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFixedSize() {
		return fixedSize;
	}

	/**
	 * Sets the value of the fixedSize property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFixedSize(String value) {
		this.fixedSize = value;
	}

}
