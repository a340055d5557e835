package com.briviza.awn.binding;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "form-component")
@XmlSeeAlso({Filler.class, Label.class, HtmlArea.class, FormInput.class, FormContainer.class})
public class FormComponent implements Serializable {

	// @XmlSeeAlso registers the subclasses so a context built on this type can read and write them
	// polymorphically.
	private static final long serialVersionUID = 1L;
	// gridX and gridY are primitives, so a missing attribute reads as 0 and cannot be told apart
	// from an explicit 0.
	@XmlAttribute(name = "grid-x", required = true)
	protected int gridX;
	@XmlAttribute(name = "grid-y", required = true)
	protected int gridY;
	// The optional attributes use wrapper types so absence stays visible. Their getters substitute
	// defaults instead of returning null.
	@XmlAttribute(name = "grid-width")
	protected Integer gridWidth;
	@XmlAttribute(name = "grid-height")
	protected Integer gridHeight;
	@XmlAttribute(name = "weight-x")
	protected Float weightX;
	@XmlAttribute(name = "weight-y")
	protected Float weightY;
	// Alignment and tooltip have no default and are null when absent.
	@XmlAttribute
	protected Align alignment;
	@XmlAttribute
	protected String tooltip;

	/**
	 * Gets the value of the gridX property.
	 * 
	 */
	public int getGridX() {
		return gridX;
	}

	/**
	 * Sets the value of the gridX property.
	 * 
	 */
	public void setGridX(int value) {
		this.gridX = value;
	}

	/**
	 * Gets the value of the gridY property.
	 * 
	 */
	public int getGridY() {
		return gridY;
	}

	/**
	 * Sets the value of the gridY property.
	 * 
	 */
	public void setGridY(int value) {
		this.gridY = value;
	}

	/**
	 * Gets the value of the gridWidth property.
	 * 
	 */
	public int getGridWidth() {
		// With no width the component spans one cell. setGridWidth(null) restores this default,
		// and the same applies to gridHeight.
		if (gridWidth == null) {
			return 1;
		} else {
			return gridWidth;
		}
	}

	/**
	 * Sets the value of the gridWidth property.
	 * 
	 */
	public void setGridWidth(Integer value) {
		this.gridWidth = value;
	}

	/**
	 * Gets the value of the gridHeight property.
	 * 
	 */
	public int getGridHeight() {
		if (gridHeight == null) {
			return 1;
		} else {
			return gridHeight;
		}
	}

	/**
	 * Sets the value of the gridHeight property.
	 * 
	 */
	public void setGridHeight(Integer value) {
		this.gridHeight = value;
	}

	/**
	 * Gets the value of the weightX property.
	 * 
	 */
	public float getWeightX() {
		// A missing weight reads as 0.0f. setWeightX(null) restores this default.
		if (weightX == null) {
			return 0.0f;
		} else {
			return weightX;
		}
	}

	/**
	 * Sets the value of the weightX property.
	 * 
	 */
	public void setWeightX(Float value) {
		this.weightX = value;
	}

	/**
	 * Gets the value of the weightY property.
	 * 
	 */
	public float getWeightY() {
		if (weightY == null) {
			return 0.0f;
		} else {
			return weightY;
		}
	}

	/**
	 * Sets the value of the weightY property.
	 * 
	 */
	public void setWeightY(Float value) {
		this.weightY = value;
	}

	/**
	 * Gets the value of the alignment property.
	 * 
	 * @return possible object is {@link Align }
	 * 
	 */
	public Align getAlignment() {
		return alignment;
	}

	/**
	 * Sets the value of the alignment property.
	 * 
	 * @param value
	 *            allowed object is {@link Align }
	 * 
	 */
	public void setAlignment(Align value) {
		this.alignment = value;
	}

	/**
	 * Gets the value of the tooltip property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTooltip() {
		return tooltip;
	}

	/**
	 * Sets the value of the tooltip property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTooltip(String value) {
		this.tooltip = value;
	}

}
