package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for combo-box complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="combo-box">
 *   &lt;complexContent>
 *     &lt;extension base="form-input">
 *       &lt;attribute name="combo-size" type="{http://www.w3.org/2001/XMLSchema}int" default="17" />
 *       &lt;attribute name="editable" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *       &lt;attribute name="input-size" type="{http://www.w3.org/2001/XMLSchema}int" default="2" />
 *       &lt;attribute name="desc-present" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       &lt;attribute name="resizable" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *       &lt;attribute name="min-width" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="max-width" type="{http://www.w3.org/2001/XMLSchema}int" />
 *     &lt;/extension>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "combo-box")
public class ComboBox extends FormInput implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The first five attributes are nullable wrappers, so absence can be told apart from a value.
	 * Their getters replace null with the schema default.
	 */
	@XmlAttribute(name = "combo-size")
	protected Integer comboSize;
	@XmlAttribute
	protected Boolean editable;
	@XmlAttribute(name = "input-size")
	protected Integer inputSize;
	@XmlAttribute(name = "desc-present")
	protected Boolean descPresent;
	@XmlAttribute
	protected Boolean resizable;
	@XmlAttribute(name = "min-width")
	protected Integer minWidth;
	@XmlAttribute(name = "max-width")
	protected Integer maxWidth;

	/**
	 * Gets the value of the comboSize property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public int getComboSize() {
		// Absent reads as 17, the schema default. The value is not range-checked, so zero or
		// negative values pass through.
		if (comboSize == null) {
			return 17;
		} else {
			return comboSize;
		}
	}

	/**
	 * Sets the value of the comboSize property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setComboSize(Integer value) {
		this.comboSize = value;
	}

	/**
	 * Gets the value of the editable property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isEditable() {
		// Absent reads as true, the schema default.
		if (editable == null) {
			return true;
		} else {
			return editable;
		}
	}

	/**
	 * Sets the value of the editable property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setEditable(Boolean value) {
		this.editable = value;
	}

	/**
	 * Gets the value of the inputSize property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public int getInputSize() {
		if (inputSize == null) {
			// Absent reads as 2, the schema default.
			return 2;
		} else {
			return inputSize;
		}
	}

	/**
	 * Sets the value of the inputSize property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setInputSize(Integer value) {
		this.inputSize = value;
	}

	/**
	 * Gets the value of the descPresent property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isDescPresent() {
		if (descPresent == null) {
			// Absent reads as false. This is the only boolean default in this class that is false.
			return false;
		} else {
			return descPresent;
		}
	}

	/**
	 * Sets the value of the descPresent property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setDescPresent(Boolean value) {
		this.descPresent = value;
	}

	/**
	 * Gets the value of the resizable property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public boolean isResizable() {
		if (resizable == null) {
			// Absent reads as true, the schema default.
			return true;
		} else {
			return resizable;
		}
	}

	/**
	 * Sets the value of the resizable property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setResizable(Boolean value) {
		this.resizable = value;
	}

	/**
	 * Gets the value of the minWidth property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getMinWidth() {
		// There is no default, so null is returned when absent. Unboxing it to int without a check
		// throws NullPointerException. Nothing here checks that minWidth is at most maxWidth.
		return minWidth;
	}

	/**
	 * Sets the value of the minWidth property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setMinWidth(Integer value) {
		this.minWidth = value;
	}

	/**
	 * Gets the value of the maxWidth property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getMaxWidth() {
		// Returns null when absent, the same as minWidth.
		return maxWidth;
	}

	/**
	 * Sets the value of the maxWidth property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setMaxWidth(Integer value) {
		this.maxWidth = value;
	}

}
