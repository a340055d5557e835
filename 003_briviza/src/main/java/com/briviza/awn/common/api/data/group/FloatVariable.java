/*
 * A group variable holding one float with no list of choices, since getPossibleValues returns
 * null. The value is set at construction or by setDefaultValue, and it is read boxed by getValue
 * or as text by getStringValue. The name also serves as the label.
 */
package com.briviza.awn.common.api.data.group;

import java.util.List;

/**
 * A group variable of float type
 * 
 * 
 */
public class FloatVariable implements GroupVariable {

    private static final long serialVersionUID = 9019919177732964349L;

    private String description;
    /**
     * A primitive field, so the Float passed to the constructor is unboxed and a null argument
     * throws NullPointerException.
     */
    private float defaultValue;

    private String name;
    private boolean modifiable;
    private boolean visible;

    /**
     * @param description
     * @param name
     * @param modifiable
     * @param visible
     * @param defaultValue
     */
    public FloatVariable(final String description, final String name, final boolean modifiable, final boolean visible,
            final Float defaultValue) {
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
        // The label repeats the name.
        return this.name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public List<Float> getPossibleValues() {
        // Null rather than an empty list; callers must test for it before iterating.
        return null;
    }

    @Override
    public String getStringValue() {
        // Uses Float.toString; for example, 2.5f gives "2.5" and 3f gives "3.0".
        return Float.toString(this.defaultValue);
    }

    @Override
    public Float getValue() {
        return this.defaultValue;
    }

    @Override
    public VariableType getVariableType() {
        return VariableType.FLOAT_VARIABLE;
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
    public void setDefaultValue(final float defaultValue) {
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
