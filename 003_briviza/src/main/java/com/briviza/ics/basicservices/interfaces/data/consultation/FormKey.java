package com.briviza.ics.basicservices.interfaces.data.consultation;

import java.util.List;

/**
 * Form key definition.
 */
public class FormKey {

	/**
	 * Describes one form key. It may depend on a parent key through dependence, which can be null.
	 */
	private final boolean containInput;

	private final FormKey dependence;

	/**
	 * This is "*" when the object is built through either shorter constructor. The seven-argument
	 * form may set it to null.
	 */
	private final String emptyDefaultValue;

	private final List<FormKeyValue> currentFormKeyValues;

	private final boolean multiSelection;

	private final String name;

	private final boolean partialInput;

	/**
	 * Constructor of FormKey.
	 * 
	 * @param name               name of form key
	 * @param dependence         form key on which the current form key depends
	 * @param multiSelection     if form key support multi-selection
	 * @param partialInput       if form key support partial input
	 * @param formKeyValueList   list of {@link FormKeyValue} (normally actually the
	 *                           order of elements is not significant)
	 * @param containInput       if form key support contains input
	 * @param emptyDefaultValue  default value if form key does not depend on other
	 *                           ({@link #dependsOf()}) and if no value selected
	 */
	public FormKey(String name, FormKey dependence, boolean multiSelection, boolean partialInput,
			List<FormKeyValue> formKeyValueList, boolean containInput, String emptyDefaultValue) {
		super();
		this.name = name;
		this.dependence = dependence;
		this.multiSelection = multiSelection;
		this.partialInput = partialInput;
		// The list is stored as given and also backs getDefaultValues, so changes the caller makes
		// to it stay visible.
		this.currentFormKeyValues = formKeyValueList;
		this.containInput = containInput;
		this.emptyDefaultValue = emptyDefaultValue;
	}

	/**
	 * Constructor of FormKey.
	 *
	 * @param name               name of form key
	 * @param dependence         form key on which the current form key depends
	 * @param multiSelection     if form key support multi-selection
	 * @param partialInput       if form key support partial input
	 * @param formKeyValueList   list of {@link FormKeyValue} (normally actually the
	 *                           order of elements is not significant)
	 * @param containInput       if form key support contains input
	 */
	public FormKey(String name, FormKey dependence, boolean multiSelection, boolean partialInput,
				   List<FormKeyValue> formKeyValueList, boolean containInput) {
		// Uses "*" as the empty default value.
		this(name, dependence, multiSelection, partialInput, formKeyValueList, containInput, "*");
	}

	/**
	 * Constructor of FormKey.
	 * 
	 * @param name               name of form key
	 * @param dependence         form key on which the current form key depends
	 * @param multiSelection     if form key support multi-selection
	 * @param partialInput       if form key support partial input
	 * @param formKeyValueList   list of {@link FormKeyValue} (normally actually the
	 *                           order of elements is not significant)
	 */
	public FormKey(String name, FormKey dependence, boolean multiSelection, boolean partialInput,
			List<FormKeyValue> formKeyValueList) {
		// Turns contains input off and, through the six-argument constructor, uses "*" as the
		// empty default value.
		this(name, dependence, multiSelection, partialInput, formKeyValueList, false);
	}

	/**
	 * @return the optionnal parent form key on which current form key depends
	 */
	public FormKey dependsOf() {
		return dependence;
	}

	/**
	 * Two keys are equal when their names are equal, whatever their dependence, flags or values.
	 * The name of this key must be non-null.
	 */
	@Override
	public boolean equals(final Object o) {
		return (o instanceof FormKey && getName().equals(((FormKey) o).getName()));
	}

	/**
	 * @return the currentFormKeyValues
	 */
	public List<FormKeyValue> getDefaultValues() {
		return currentFormKeyValues;
	}

	/**
	 * @return empty default value (can be null !)
	 */
	public String getEmptyDefaultValue() {
		return emptyDefaultValue;
	}

	/**
	 * @return name of form key
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return if form key can be ContainInput
	 */
	public boolean hasContainInput() {
		return containInput;
	}

	@Override
	public int hashCode() {
		return getName().hashCode();
	}

	/**
	 * @return if form key can have multiples values
	 */
	public boolean hasMultipleValues() {
		return multiSelection;
	}

	/**
	 * @return if form key allow partial input
	 */
	public boolean hasPartialInput() {
		return partialInput;
	}

	/**
	 * The output includes the dependence key's own toString, so the whole parent chain is printed.
	 */
	@Override
	public String toString() {
		return "(name=" + this.name + ", dependence=" + this.dependence + ", multiSelection=" + this.multiSelection
				+ ", partialInput=" + this.partialInput + ", currentFormKeyValues=" + this.currentFormKeyValues + ")";
	}
}
