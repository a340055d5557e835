package com.briviza.awn.common.api.data.variable;

import com.briviza.awn.common.api.data.variable.types.VariableType;

/**
 * Abstract representation of a user variable.<br>
 */
public abstract class UserVariable implements SharedVariable {

	/**
	 * The category separator.
	 */
	public static final String CATEGORY_SEPARATOR = ".";

	/**
	 * The user-defined variable prefix
	 */
	public static final String USR_VARIABLE_PREFIX = "usr" + PREFIX_SEPARATOR;

	private static final long serialVersionUID = -2855550553808682649L;

	/**
	 * The name
	 */
	private String name;

	/**
	 * The description
	 */
	private String description;
	
	/**
	 * The category.
	 */
	private VariableCategory category;

	/**
	 * The representation of this variable to be searched within documents.
	 */
	private String syntax;

	/**
	 * The type.
	 */
	private VariableType variableType;

	/**
	 * Whether this variable may have different values depending on the container.
	 */
	private boolean isContainerDependant;

	/**
	 * Retrieves the category.
	 * @return the category.
	 */
	public VariableCategory getCategory() {
		return category;
	}

	/**
	 * Retrieves the description.
	 * @return the description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Retrieves the name.
	 * @return the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Retrieves the syntax.
	 * @return the syntax.
	 */
	@Override
	public String getVariableSyntax() {
		return syntax;
	}

	/**
	 * Retrieves the type.
	 * @return the type.
	 */
	public VariableType getVariableType() {
		return variableType;
	}

	@Override
	public int hashCode() {
		// The hash uses the name only while equals also checks the category; that stays consistent
		// because equal variables share a name. A null name hashes to 0.
		return name == null ? 0 : name.hashCode();
	}

	/**
	 * Returns true if this variable may have different values depending on the container.
	 *
	 * @return true if this variable may have different values depending on the container.
	 */
	public boolean isContainerDependant() {
		return isContainerDependant;
	}

	/**
	 * Modifies the category.
	 * @param category the category to modify.
	 */
	public void setCategory(VariableCategory category) {
		// addUserVariable in VariableCategory calls this, so a variable's syntax follows the
		// category it is added to.
		this.category = category;
		updateSyntax();
	}

	/**
	 * Modifies isContainerDependant.
	 *
	 * @param isContainerDependant the isContainerDependant to modify.
	 */
	public void setContainerDependant(boolean isContainerDependant) {
		this.isContainerDependant = isContainerDependant;
	}

	/**
	 * Modifies the description.
	 * @param description the description to modify.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Modifies the name.
	 * @param name the name to modify.
	 */
	public void setName(String name) {
		this.name = name;
		updateSyntax();
	}

	/**
	 * Modifies the variableType.
	 * @param variableType the variableType to modify.
	 */
	public void setVariableType(VariableType variableType) {
		this.variableType = variableType;
	}

	/**
	 * Modifies the syntax.
	 */
	private void updateSyntax() {
		if(category != null) {
			// Called from both setName and setCategory so the syntax always reflects both;
			// category "print" and name "size" give "usr.print.size".
			syntax = USR_VARIABLE_PREFIX + category.getName() + CATEGORY_SEPARATOR + name;
		} else {
			// Without a category a '?' stands in its place, e.g. "usr.?.size".
			syntax = USR_VARIABLE_PREFIX + '?' + CATEGORY_SEPARATOR + name;
		}
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;

		if(obj instanceof UserVariable) {
			UserVariable var = (UserVariable)obj;
			// The check uses instanceof, so an AppUserVariable and a StandardUserVariable with the
			// same name and category are equal. Categories compare by their name.
			result = (var.name == null ? name == null : var.name.equals(name))
					&& (var.category == null ? category == null : var.category.equals(category));
		}

		return result;
	}


}
