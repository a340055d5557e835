/*
 * A group variable holding one boolean, where the value set at construction or by setDefaultValue
 * is what getValue and getStringValue report. The name doubles as the label, and the type tag is
 * always BOOLEAN_VARIABLE. The modifiable and visible flags are plain read/write state with no
 * effect on the value in this class.
 */
package com.briviza.awn.common.api.data.group;

import java.util.ArrayList;
import java.util.List;

/**
 * A group variable of boolean type
 * 
 */
public class BooleanVariable implements GroupVariable {

    private static final long serialVersionUID = 9019919177732964349L;

    private String description;
    /**
     * Holds the current value despite its name; getValue returns it directly.
     */
    private boolean defaultValue;

    private String name;
    private boolean modifiable;
    private boolean visible;

    /**
     * Constructor of the class
     */
    public BooleanVariable(final String description, final String name, final boolean modifiable, final boolean visible,
            final boolean defaultValue) {
        this.description = description;
        this.name = name;
        this.modifiable = modifiable;
        this.visible = visible;
        this.defaultValue = defaultValue;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public String getLabel() {
        // The label is the name, not the description.
        return this.name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public List<Boolean> getPossibleValues() {

        // A fresh list on each call, false first and then true, so callers can change it without
        // touching this variable.
        final List<Boolean> values = new ArrayList<Boolean>();
        values.add(false);
        values.add(true);
        return values;
    }

    @Override
    public String getStringValue() {
        // Gives "true" or "false"; for example, after setDefaultValue(true) this returns "true".
        return Boolean.toString(this.defaultValue);
    }

    @Override
    public Boolean getValue() {
        return this.defaultValue;
    }

    @Override
    public VariableType getVariableType() {
        return VariableType.BOOLEAN_VARIABLE;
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
    public void setDefaultValue(final boolean defaultValue) {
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
