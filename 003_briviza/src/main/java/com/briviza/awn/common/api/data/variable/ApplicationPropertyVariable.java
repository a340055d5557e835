package com.briviza.awn.common.api.data.variable;

/**
 * Class which represents a variable coming from an application property.<br>
 */
public class ApplicationPropertyVariable implements SharedVariable {

	/**
	 * The app property variable prefix
	 */
	public static final String APP_PROPERTY_VARIABLE_PREFIX = "app" + PREFIX_SEPARATOR;

	private static final long serialVersionUID = 1817986738599124789L;

	/**
	 * The name.
	 */
	private String name;

	/**
	 * The property.
	 */
	private ApplicationPropertyNames property;

	/**
	 * The syntax.
	 */
	private String syntax;

	/**
	 * Retrieves the name.
	 * @return the name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Retrieves the property.
	 * @return the property.
	 */
	public ApplicationPropertyNames getProperty() {
		return property;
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
	 * Modifies the name.
	 * @param name the name to modify.
	 */
	public void setName(String name) {
		this.name = name;
		// The syntax is rebuilt only here, so it stays null until a name is set; name "platform"
		// gives "app.platform". The property does not take part in it.
		this.syntax = APP_PROPERTY_VARIABLE_PREFIX + this.name;
	}

	/**
	 * Modifies the property.
	 * @param property the property to modify.
	 */
	public void setProperty(ApplicationPropertyNames property) {
		// Independent of the name and syntax; changing it leaves getVariableSyntax unchanged.
		this.property = property;
	}

}
