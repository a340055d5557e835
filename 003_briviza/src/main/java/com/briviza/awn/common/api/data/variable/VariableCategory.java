package com.briviza.awn.common.api.data.variable;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Represents a category of user variables.<br>
 */
public class VariableCategory implements Serializable {

	private static final long serialVersionUID = -606556390666927279L;

	/**
	 * The name.
	 */
	private String name;

	/**
	 * The title.
	 */
	private String title;

	/**
	 * The user variables.
	 */
	private final Set<UserVariable> userVariables;

	/**
	 * The resource path.
	 */
	private String resourcePath;

	/**
	 * Constructor.
	 */
	public VariableCategory() {
		// Insertion order is kept, so getUserVariable returns the earliest added variable with the
		// given name.
		this.userVariables = new LinkedHashSet<>();
	}

	/**
	 * Adds a user variable.
	 *
	 * @param variable the user variable to add.
	 * @return <code>true</code> if the variable has actually been added, <code>false</code> otherwise.
	 */
	public boolean addUserVariable(UserVariable variable) {
		// The category is assigned before the set lookup because variable equality includes the
		// category; it is set even when the missing name then makes this throw.
		variable.setCategory(this);
		if (variable.getName() == null){
			throw new NullPointerException();
		}
		return userVariables.add(variable);
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if(obj instanceof VariableCategory) {
			// Identity is the name alone; title, resource path and variables are ignored, and the
			// name must be set before comparing or hashing.
			result = ((VariableCategory)obj).name.equals(this.name);
		}
		return result;
	}

	/**
	 * Retrieves the name.
	 *
	 * @return the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Retrieves the resourcePath.
	 *
	 * @return the resourcePath.
	 */
	public String getResourcePath() {
		return resourcePath;
	}

	/**
	 * Retrieves the title.
	 *
	 * @return the title.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Retrieves a user variable in this category.
	 *
	 * @param variableName the variable name.
	 * @return the user variable.
	 */
	public UserVariable getUserVariable(String variableName) {
		UserVariable variable = null;
		for(UserVariable v : userVariables){
			// Linear scan matching the name only; returns null when nothing matches.
			if(v.getName().equals(variableName)){
				variable = v;
				break;
			}
		}
		return variable;
	}

	/**
	 * Retrieves the user variables.
	 *
	 * @return the user variables.
	 */
	public Set<UserVariable> getUserVariables() {
		return userVariables;
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	/**
	 * Includes elements from another category.<br>
	 * Existing elements equal to included ones are replaced.
	 *
	 * @param category the other category to include.
	 */
	public void include(VariableCategory category) {
		// Include user variables
		for(UserVariable variable : category.userVariables) {
			// Removing before adding puts the incoming instance in place of the equal stored one
			// and moves it to the end of the order. Unlike addUserVariable, this does not reassign
			// the variable's category.
			if(userVariables.contains(variable)) {
				userVariables.remove(variable);
			}
			userVariables.add(variable);
		}
	}

	/**
	 * Modifies the name.
	 *
	 * @param name
	 *            the name to modify.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Modifies the resourcePath.
	 *
	 * @param resourcePath the resourcePath to modify.
	 */
	public void setResourcePath(String resourcePath) {
		this.resourcePath = resourcePath;
	}

	/**
	 * Modifies the title.
	 *
	 * @param title the title to modify.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

}
