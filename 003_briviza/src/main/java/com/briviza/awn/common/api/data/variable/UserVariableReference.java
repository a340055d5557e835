package com.briviza.awn.common.api.data.variable;

import java.io.Serializable;
import java.util.Objects;

/**
 * A reference to a user variable.<br>
 * This reference may be isEditable or not
 */
public class UserVariableReference implements Serializable {

	private static final long serialVersionUID = -1311054854139918108L;

	/**
	 * The category name.
	 */
	private String categoryName;

	/**
	 * The variable name.
	 */
	private String variableName;

	/**
	 * The isEditable.
	 */
	private boolean isEditable;

	/**
	 * Retrieves the categoryName.
	 *
	 * @return the categoryName.
	 */
	public String getCategoryName() {
		return categoryName;
	}

	/**
	 * Retrieves the variableName.
	 *
	 * @return the variableName.
	 */
	public String getVariableName() {
		return variableName;
	}

	/**
	 * Indicates if the reference may be isEditable.
	 *
	 * @return the isEditable.
	 */
	public boolean isEditable() {
		return isEditable;
	}

	/**
	 * Modifies the categoryName.
	 *
	 * @param categoryName the categoryName to modify.
	 */
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * Modifies the isEditable.
	 *
	 * @param isEditable the isEditable to modify.
	 */
	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	/**
	 * Modifies the variableName.
	 *
	 * @param variableName the variableName to modify.
	 */
	public void setVariableName(String variableName) {
		this.variableName = variableName;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;

		if(obj instanceof UserVariableReference) {
			UserVariableReference reference = (UserVariableReference)obj;
			// Both names are compared null-safely; the editable flag is ignored, which lets
			// SystemDialog.include replace an equal reference and so update its flag.
			result = Objects.equals(reference.categoryName, categoryName) && Objects.equals(reference.variableName, variableName);
		}

		return result;
	}

	@Override
	public int hashCode() {
		int result = 0;

		// The hash is the sum of the two name hashes, with a null name adding 0, so equal
		// references always get equal hashes.
		if(categoryName != null) {
			result += categoryName.hashCode();
		}

		if(variableName != null) {
			result += variableName.hashCode();
		}

		return result;
	}

}
