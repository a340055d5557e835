/*
 * Common contract for group variables: name, label, description, value as an object and as text,
 * possible values, a type tag, and modifiable and visible flags.
 */
package com.briviza.awn.common.api.data.group;

import java.io.Serializable;
import java.util.List;

/**
 * A variable of a group.
 * 
 * 
 */
public interface GroupVariable extends Serializable {

    String getDescription();

    String getLabel();

    String getName();

    List<? extends Object> getPossibleValues();

    String getStringValue();

    Object getValue();

    VariableType getVariableType();

    boolean isModifiable();

    boolean isVisible();

    void setModifiable(final boolean modifiable);

    void setVisible(final boolean visible);

}
