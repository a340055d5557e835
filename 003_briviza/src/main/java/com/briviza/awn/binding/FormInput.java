package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "form-input")
@XmlSeeAlso({GroupRadioButton.class, ComboBox.class, DateEditor.class, TextSearch.class, CheckBox.class,
             HiddenField.class, TableArea.class, IntArea.class, TextField.class, FloatArea.class})
public class FormInput extends FormComponent implements Serializable {

	private static final long serialVersionUID = 1L;
	// The key is mandatory only in the schema. A missing attribute leaves null, and nothing here
	// checks that keys are unique.
	@XmlAttribute(required = true)
	protected String key;
	@XmlAttribute
	protected Boolean reset;

	/**
	 * Gets the value of the key property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Sets the value of the key property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setKey(String value) {
		this.key = value;
	}

	/**
	 * Gets the value of the reset property.
	 * 
	 */
	public boolean isReset() {
		// A missing reset attribute means true, unlike the other optional flags that default to
		// false. setReset(null) restores true.
		if (reset == null) {
			return true;
		} else {
			return reset;
		}
	}

	/**
	 * Sets the value of the reset property.
	 * 
	 */
	public void setReset(Boolean value) {
		this.reset = value;
	}

}
