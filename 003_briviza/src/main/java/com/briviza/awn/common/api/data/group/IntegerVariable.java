/*
 * A group variable holding one Integer with no list of choices, since getPossibleValues returns
 * null. The value is set at construction or by setDefaultValue, both of which accept null, and is
 * read by getValue or as decimal text by getStringValue. The name also serves as the label.
 */
package com.briviza.awn.common.api.data.group;

import java.util.List;

/**
 * A group variable of integer type
 * 
 */
public class IntegerVariable implements GroupVariable {

    private static final long serialVersionUID = 9019919177732964349L;

    private String description;
    /**
     * Boxed, unlike the float variant, so it can hold null.
     */
    private Integer defaultValue;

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
    public IntegerVariable(final String description, final String name, final boolean modifiable, final boolean visible,
            final Integer defaultValue) {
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
    public List<Integer> getPossibleValues() {
        // Null rather than an empty list; callers must test for it before iterating.
        return null;
    }

    @Override
    public String getStringValue() {
        // Integer.toString unboxes the value, so 42 gives "42" and a null value throws
        // NullPointerException here.
        return Integer.toString(this.defaultValue);
    }

    @Override
    public Integer getValue() {
        return this.defaultValue;
    }

    @Override
    public VariableType getVariableType() {
        return VariableType.INTEGER_VARIABLE;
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
    public void setDefaultValue(final Integer defaultValue) {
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
