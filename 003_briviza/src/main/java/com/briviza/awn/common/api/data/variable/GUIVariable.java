package com.briviza.awn.common.api.data.variable;

/**
 * Class which represents a variable coming from a GUI property.<br>
 */
public class GUIVariable implements Variable {

	/**
	 * The GUI variable prefix
	 */
	public static final String GUI_PREFIX = "gui" + PREFIX_SEPARATOR;

	private static final long serialVersionUID = 7927145833778724164L;

	/**
	 * The name.
	 */
	private String name;

	/**
	 * The property.
	 */
	private GuiPropertyNames guiProperty;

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
	public GuiPropertyNames getGuiProperty() {
		return guiProperty;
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
		// The syntax is rebuilt only here and stays null until a name is set; name "title" gives
		// "gui.title".
		this.syntax = GUI_PREFIX + this.name;
	}

	/**
	 * Modifies the property.
	 * @param property the property to modify.
	 */
	public void setGuiProperty(GuiPropertyNames property) {
		this.guiProperty = property;
	}

	@Override
	public int hashCode() {
		// Equality and hash use the name only, ignoring the GUI property, so the name must be set
		// before either is used.
		return this.name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Two GUI variables with the same name but different properties are equal.
		return obj instanceof GUIVariable && ((GUIVariable)obj).name.equals(this.name);
	}
}
