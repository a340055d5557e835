package com.briviza.awn.common.api.data.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A class representing a variable of a form
 * 
 */
public class FormVariable implements Serializable {

    /**
     * Unique id for the serialisation
     */
    private static final long serialVersionUID = 8956787692679583859L;

    /** The list of possible values when the variable has a list-input option. */
    private List<FormVariableValue> possibleValues = new ArrayList<FormVariableValue>();

    /** The name of the variable. */
    private String name;

    /** The dependency string giving the variables which this variable depend on. */
    private String dependency;

    /** A boolean saying if the variable has a partial input. */
    private boolean hasPartialInput;

    /** A boolean representing whether the result retrieved depends on several values (true) or one (false). */
    private boolean hasMultipleValues;

    /** The default values of this variable */
    private List<FormVariableValue> defaultValues;

    /**
     * Null until setDefaultValues is called, unlike the possible values, which start as an empty
     * list.
     */
    public List<FormVariableValue> getDefaultValues() {
        return this.defaultValues;
    }

    public String getDependency() {
        return this.dependency;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Starts as an empty list, but setPossibleValue can replace it with null.
     */
    public List<FormVariableValue> getPossibleValues() {
        return this.possibleValues;
    }

    /**
     * @return The boolean of multiple values. If true, we can select multiple values for this element. It false, just one.
     */
    public boolean isHasMultipleValues() {
        return this.hasMultipleValues;
    }

    /**
     * @return The boolean of partial input. If true, the user can fill text in the select element to search for cases.
     */
    public boolean isHasPartialInput() {
        return this.hasPartialInput;
    }

    /**
     * @param values the values to set
     */
    public void setDefaultValues(final List<FormVariableValue> values) {
        this.defaultValues = values;
    }

    /**
     * The setter names (setDepends, setMultipleValues, setPartialInput, setPossibleValue) differ
     * from the field and getter names.
     */
    public void setDepends(final String dependency) {
        this.dependency = dependency;
    }

    /**
     * @param hasMultipleValues The boolean of multiple values.
     */
    public void setMultipleValues(final boolean hasMultipleValues) {
        this.hasMultipleValues = hasMultipleValues;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @param hasPartialInput The boolean of partial input, if true, the user can fill text in the select element to search for cases.
     */
    public void setPartialInput(final boolean hasPartialInput) {
        this.hasPartialInput = hasPartialInput;
    }

    /**
     * The list reference is stored as given.
     */
    public void setPossibleValue(final List<FormVariableValue> possibleValues) {
        this.possibleValues = possibleValues;
    }

    @Override
    public String toString() {
        // Default values are left out of this text.
        return "Variable '" + this.name + "' [depends='" + this.dependency + ", possible=" + this.possibleValues + " , partial="
                + this.hasPartialInput + ", multiple=" + this.hasMultipleValues + "]";
    }

}
