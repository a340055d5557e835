/*
 * A group variable whose value is one string chosen from a list of EnumVal entries given at
 * construction. That list is copied into an internal list, which getPossibleValues returns as is,
 * so callers share the copy but not the constructor argument. getValue and getStringValue return
 * the same stored string, and setDefaultValue accepts any string.
 */
package com.briviza.awn.common.api.data.group;

import com.briviza.awn.binding.VariableType.EnumVal;

import java.util.ArrayList;
import java.util.List;

/**
 * A group variable of enumerate type
 * 
 */
public class EnumerateVariable implements GroupVariable {

    private static final long serialVersionUID = 9019919177732964349L;

    private String description;
    private String defaultValue;

    private String name;
    private boolean modifiable;
    private boolean visible;

    /**
     * The reference is final and filled once in the constructor, but the contents can still change
     * through the getter.
     */
    private final List<EnumVal> possibleValues;

    /**
     * @param description
     * @param name
     * @param modifiable
     * @param visible
     * @param defaultValue
     * @param possibleValues
     */
    public EnumerateVariable(final String description, final String name, final boolean modifiable, final boolean visible,
            final String defaultValue, final List<EnumVal> possibleValues) {
        this.description = description;
        this.name = name;
        this.modifiable = modifiable;
        this.visible = visible;
        this.defaultValue = defaultValue;
        // addAll on a null argument throws NullPointerException, so a list, possibly empty, must
        // be passed.
        this.possibleValues = new ArrayList<EnumVal>();
        this.possibleValues.addAll(possibleValues);

    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public String getLabel() {
        // Label and name are the same string.
        return this.name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public List<EnumVal> getPossibleValues() {
        return this.possibleValues;
    }

    @Override
    public String getStringValue() {
        return this.defaultValue;
    }

    @Override
    public String getValue() {
        // Same result as getStringValue, because the stored value is already a string.
        return this.defaultValue;
    }

    @Override
    public VariableType getVariableType() {
        // A fixed tag that callers can switch on to know that getValue returns a String.
        return VariableType.ENUMERATE_VARIABLE;
    }

    @Override
    public boolean isModifiable() {
        return this.modifiable;
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    /**
     * @param defaultValue the defaultValue to set
     */
    public void setDefaultValue(final String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public void setModifiable(final boolean modifiable) {
        this.modifiable = modifiable;
    }

    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

}
