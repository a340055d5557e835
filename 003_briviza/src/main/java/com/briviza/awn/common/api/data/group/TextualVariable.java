package com.briviza.awn.common.api.data.group;

import java.util.List;

/**
 * A free-text variable. It has no value list, and its name serves as both name and label.
 */
public class TextualVariable implements GroupVariable {

	private static final long serialVersionUID = 9019919177732964349L;

	private String description;

	private String name;

	private boolean modifiable;
	private boolean visible;
	private String defaultValue;

	public TextualVariable(final String description, final String name,
	        final boolean modifiable, final boolean visible,
	        final String defaultValue) {
		this.description = description;
		this.name = name;
		this.modifiable = modifiable;
		this.visible = visible;
		this.defaultValue = defaultValue;
	}

	/**
	 * @return the description
	 */
	@Override
	public String getDescription() {
		return this.description;
	}

	/** {@inheritDoc} */
	@Override
	public String getLabel() {
		// Label and name share one field, so setName changes both.
		return this.name;
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		return this.name;
	}

	/** {@inheritDoc} */
	@Override
	public List<String> getPossibleValues() {
		// Returns null, not an empty list, so callers must check for null before iterating.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public String getStringValue() {
		// This and getValue return the same field, so setDefaultValue changes what both report.
		return this.defaultValue;
	}

	/**
	 * @return the defaultValue
	 */
	@Override
	public String getValue() {
		return this.defaultValue;
	}

	/** {@inheritDoc} */
	@Override
	public VariableType getVariableType() {
		return VariableType.TEXTUAL_VARIABLE;
	}

	/**
	 * @return the modifiable
	 */
	@Override
	public boolean isModifiable() {
		return this.modifiable;
	}

	/**
	 * @return the visibility
	 */
	@Override
	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * @param defaultValue
	 *            the defaultValue to set
	 */
	public void setDefaultValue(final String defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * @param modifiable
	 *            the modifiable to set
	 */
	@Override
	public void setModifiable(final boolean modifiable) {
		this.modifiable = modifiable;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * @param visible
	 *            the visible to set
	 */
	@Override
	public void setVisible(final boolean visible) {
		this.visible = visible;
	}

}
